package network;

import org.jsoup.nodes.Document;

import http.JsoupConnector;
import parser.HtmlParser;

public class ConnectionFactory {

    public static Connection connect(String url) {
        return JsoupConnector.connect(url);
    }

    public static Document parse(String html) {
        // Always uses HtmlParser's static parse with an empty base URI. Use parseWithParser to
        // choose both.
        return HtmlParser.parse(html, "");
    }
    public static Document parseWithParser(String html, String baseUri, HtmlParser parser) {
        return parser.parseInput(html, baseUri);
    }
}
