/*
 * Holds one page of submissions together with the after value that marks where the next page
 * begins, and both are written by setters and read by getters.
 */
package com.melvevo.reddit.models.reddit;

import java.util.List;

/**
 * Modelo de un listado de links con paginación
 *
 */
public class SubmissionListing {
    private String after;
    private List<SubmissionModel> children;

    public String getAfter() {
        return after;
    }

    public List<SubmissionModel> getChildren() {
        return children;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setChildren(List<SubmissionModel> children) {
        this.children = children;
    }
}
