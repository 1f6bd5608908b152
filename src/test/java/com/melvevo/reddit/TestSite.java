package com.melvevo.reddit;

import java.io.IOException;

import standin.SiteServer;

/**
 * One site stand-in server for the whole test run, so that a session kept from an earlier test still
 * talks to the server that issued its tokens; the app is pointed at it through standin.url.
 */
final class TestSite {
    private static SiteServer server;

    private TestSite() {
    }

    static synchronized void start() throws IOException {
        if (server == null) {
            server = new SiteServer(0);
            server.start();
        }
        System.setProperty("standin.url", server.url());
    }
}
