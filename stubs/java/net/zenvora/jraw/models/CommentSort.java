// Stand-in for the site-API wrapper library (net.zenvora.jraw): the orders of a comment thread.
package net.zenvora.jraw.models;

public enum CommentSort {
    CONFIDENCE, TOP, NEW, CONTROVERSIAL, OLD, RANDOM, QA
}
