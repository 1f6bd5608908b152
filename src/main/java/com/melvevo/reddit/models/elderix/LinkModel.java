package com.melvevo.reddit.models.elderix;

/**
 * One link of an elderix read-sync request or reply, named by the submission id.
 */
public class LinkModel {
    private String id;

    public LinkModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
