// Stand-in for the site-API wrapper library (net.zenvora.jraw): a thing that takes votes.
package net.zenvora.jraw.models.attr;

public interface Votable {
}
