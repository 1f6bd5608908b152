/*
 * Wraps a list of LinkModel by reference, with no copying or null checks.
 */
package model;

import com.melvevo.reddit.models.elderix.LinkModel;

import java.util.List;

public class LinkList {
    public List<LinkModel> links;

    public LinkList(List<LinkModel> links)
    {
        this.links = links;
    }
}
