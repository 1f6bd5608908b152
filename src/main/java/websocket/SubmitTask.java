/*
 * Opens a web socket on the shared HTTP client and forwards its events to a Callback, posting each
 * call through a main-looper Handler. A text message gives onSuccess and closes the socket
 * normally; once closed, onFinished follows. A failure reports onCancelled if cancel was called
 * first, else onFailed.
 */
package websocket;

import android.os.Handler;
import android.os.Looper;

import media.download.HttpClientManager;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Listens on the socket a media submission returns until the site sends the new post's redirect.
 * Callbacks run on the main thread.
 */
public class SubmitTask {
    public interface Callback {
        void onFinished();

        void onFailed();

        void onCancelled();

        void onSuccess(String message);
    }

    private final String url;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    /**
     * Written by cancel on the caller's thread and read in onFailure on the socket's thread, hence
     * volatile.
     */
    private volatile boolean cancelled;

    public SubmitTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        socket = HttpClientManager.getClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                handler.post(() -> callback.onSuccess(text));
                webSocket.close(1000, null);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close so the closing handshake completes and onClosed
                // fires.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                handler.post(callback::onFinished);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                handler.post(cancelled ? callback::onCancelled : callback::onFailed);
            }
        });
    }

    public void cancel() {
        cancelled = true;
        // Before execute the socket is null, so only the flag is set.
        if (socket != null) {
            socket.cancel();
        }
    }
}
