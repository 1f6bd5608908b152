// Stand-in for the site-API wrapper library (net.zenvora.jraw): the kinds of a new post.
package net.zenvora.jraw.managers;

public enum SubmissionKind {
    SELF, LINK, IMAGE, VIDEO, VIDEOGIF, GALLERY
}
