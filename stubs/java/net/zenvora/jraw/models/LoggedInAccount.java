// Stand-in for the site-API wrapper library (net.zenvora.jraw): the account of the logged-in user (/api/v1/me).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public class LoggedInAccount extends Account {
    public LoggedInAccount(JsonNode node) { super(node); }

    public Date getCreatedUtc() { return getCreated(); }

    public int getInboxCount() { return getDataNode().path("inbox_count").asInt(); }

    public boolean hasMail() { return bool("has_mail"); }

    public boolean hasModMail() { return bool("has_mod_mail"); }

    public boolean hasVerifiedEmail() { return bool("has_verified_email"); }

    public boolean isMod() { return bool("is_mod"); }

    public boolean isOver18() { return bool("over_18"); }
}
