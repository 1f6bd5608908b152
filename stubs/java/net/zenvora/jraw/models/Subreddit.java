// Stand-in for the site-API wrapper library (net.zenvora.jraw): a subreddit (t5).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Subreddit extends Thing {
    public Subreddit(JsonNode node) { super(node); }

    public String getDisplayName() { return data("display_name"); }

    public String getTitle() { return data("title"); }

    public String getPublicDescription() { return data("public_description"); }

    public String getPublicDescriptionHtml() { return data("public_description_html"); }

    public String getIconImage() { return data("icon_img"); }

    public String getBannerImage() { return data("banner_img"); }

    public String getHeaderImage() { return data("header_img"); }

    public String getHeaderTitle() { return data("header_title"); }

    public String getRelativeLocation() { return data("url"); }

    public String getSubmitLinkLabel() { return data("submit_link_label"); }

    public String getSubmitTextLabel() { return data("submit_text_label"); }

    public Integer getAccountsActive() { return data("accounts_active", Integer.class); }

    public Long getSubscriberCount() { return data("subscribers", Long.class); }

    public boolean isNsfw() { return bool("over18"); }

    public boolean isUserModerator() { return bool("user_is_moderator"); }

    public boolean isUserSubscriber() { return bool("user_is_subscriber"); }
}
