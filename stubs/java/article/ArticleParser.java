// Stand-in for the unserved readability library: reads a page's title and picks the element with the most paragraph text as its article body.
package article;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleParser {
    private final Document document;
    private final ParsedArticle article = new ParsedArticle();

    private ArticleParser(String url, String html) {
        document = Jsoup.parse(html, url);
    }

    public static ArticleParser parse(String url, String html) {
        return new ArticleParser(url, html);
    }

    /** Title from og:title, else the document title. */
    public ArticleParser parseMetadata() {
        Element og = document.selectFirst("meta[property=og:title]");
        article.title = og != null && !og.attr("content").isEmpty() ? og.attr("content") : document.title();
        return this;
    }

    /** The body: the parent of paragraphs with the most text; scripts, styles and navigation dropped. */
    public ArticleParser parseContent() {
        document.select("script, style, nav, header, footer, aside, form, iframe, noscript").remove();
        Element best = null;
        int bestLength = 0;
        for (Element p : document.select("p")) {
            Element parent = p.parent();
            if (parent == null) continue;
            int length = parent.select("> p").text().length();
            if (length > bestLength) {
                best = parent;
                bestLength = length;
            }
        }
        article.root = best != null ? best : document.body();
        return this;
    }

    public ParsedArticle getArticle() {
        return article;
    }
}
