// Stand-in for the site-API wrapper library (net.zenvora.jraw): a comment (t1).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public class Comment extends PublicContribution {
    public Comment(JsonNode node) { super(node); }

    public String getBody() { return data("body"); }

    public String getParentId() { return data("parent_id"); }

    /** The full name of the post (link_id). */
    public String getSubmissionId() { return data("link_id"); }

    public String getSubmissionTitle() { return data("link_title"); }

    public Date getEditDate() { return date("edited"); }

    public boolean isControversial() { return getDataNode().path("controversiality").asInt() > 0; }

    public boolean isScoreHidden() { return bool("score_hidden"); }
}
