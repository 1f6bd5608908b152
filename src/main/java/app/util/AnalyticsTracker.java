/*
 * Wraps Firebase Analytics in a single process-wide instance. initialize(context) must run once
 * before getInstance, which throws IllegalStateException until then. logRequest writes the request
 * to the app log and records a fixed api_request event.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zenvora.jraw.http.HttpRequest;

import logging.Logger;

public class AnalyticsTracker {

    private static AnalyticsTracker instance = null;
    private final FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ViewUtils is not initialized, call initialize(applicationContext) " +
                    "static method first");
        }

        return instance;
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Provided application context is null");
        }

        // Double-checked creation means only the first initialize call builds the tracker, so
        // later calls are ignored, even when they pass another context.
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
    }

    /**
     * Only the log line carries the request. The analytics event gets the same constant parameter
     * on every call.
     */
    public void logRequest(HttpRequest request) {
        Logger.log("Request: %s", request);

        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("value", "reddit");
            analytics.logEvent("api_request", bundle);
        }
    }
}
