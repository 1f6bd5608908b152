package network;

import org.jsoup.nodes.Document;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

public class ConnectionFactory {

    public static org.jsoup.Connection connect(String url) {
        return Jsoup.connect(url);
    }

    public static Document parse(String html) {
        // Always uses Parser's static parse with an empty base URI. Use parseWithParser to
        // choose both.
        return Parser.parse(html, "");
    }
    public static Document parseWithParser(String html, String baseUri, Parser parser) {
        return parser.parseInput(html, baseUri);
    }
}
