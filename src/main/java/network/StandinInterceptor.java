package network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * With the system property standin.url set, sends every request for another host to that stand-in
 * server as /host/&lt;original host&gt;/&lt;original path&gt;; without it requests go out unchanged.
 */
public class StandinInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String standin = System.getProperty("standin.url");
        HttpUrl base = standin == null ? null : HttpUrl.parse(standin);
        HttpUrl url = request.url();
        if (base == null || url.host().equals(base.host())) {
            return chain.proceed(request);
        }
        HttpUrl to = base.newBuilder().addPathSegment("host").addPathSegment(url.host())
                .addEncodedPathSegments(url.encodedPath().substring(1)).encodedQuery(url.encodedQuery()).build();
        return chain.proceed(request.newBuilder().url(to).build());
    }
}
