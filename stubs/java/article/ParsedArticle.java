// Stand-in for the article result of the unserved readability library: the page title and the element holding its main text.
package article;

import org.jsoup.nodes.Element;

public class ParsedArticle {
    public String title;
    public Element root;
}
