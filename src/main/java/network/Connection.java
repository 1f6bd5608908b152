/*
 * Declares a connection contract around jsoup, where a top-level Connection sets a user agent and
 * fetches a parsed Document. The nested types describe the parts of a request. RequestBase takes a
 * self-referencing type parameter so its setters return the concrete subtype, which lets
 * DocumentConnection and Request2 chain calls without casts. KeyValue describes data entries that
 * can expose an input stream. HttpMethod records for each verb whether a request body is allowed.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import org.jsoup.nodes.Document;

import org.jsoup.parser.Parser;

public interface Connection {

    Connection userAgent(String userAgent);
    Document get() throws IOException;

    interface KeyValue {

        /**
         * Get the key of the key/value pair
         * @return the key
         */
        String getKey();
        /**
         * Get the value of the key/value pair
         * @return the value
         */
        String value();

        boolean isFile();

        InputStream getInputStream();
    }

    public static enum HttpMethod {
        GET(false),
        POST(true),
        PUT(true),
        DELETE(false),
        PATCH(true),
        HEAD(false),
        OPTIONS(false),
        TRACE(false);

        /**
         * Set true only for POST, PUT and PATCH in the constants above; every other verb passes
         * false.
         */
        private final boolean bodyAllowed;

        private HttpMethod(boolean bodyAllowed) { this.bodyAllowed = bodyAllowed; }

        public final boolean getBodyAllowed() { return this.bodyAllowed; }
    }

    interface RequestBase<T extends RequestBase> {
        java.net.URL getUrl();

        T setMethod(HttpMethod method);

        T addHeader(String name, String value);

        T setUrl(URL url);

        T addCookie(String name, String value);

        public Map<String, String> getHeaders();

        HttpMethod method();

        public Map<String, String> getCookies();

    }

    interface DocumentConnection extends RequestBase<DocumentConnection> {

        Document parseDocument() throws IOException;

    }

    interface Request2 extends RequestBase<Request2> {

        String getReferrer();

        boolean isFollowRedirects();

        int timeout();

        int getMaxBodySize();

        boolean isIgnoreHttpErrors();
        boolean isIgnoreContentType();
        boolean isIgnoreBody();
        Request2 setParser(Parser parser);
        Proxy getProxy();
        Collection<KeyValue> getData();
        String getBody();
        Parser getParser();
    }
}
