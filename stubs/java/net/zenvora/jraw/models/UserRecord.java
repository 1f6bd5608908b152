// Stand-in for the site-API wrapper library (net.zenvora.jraw): a user in a user list (friends, moderators, banned...).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public class UserRecord extends Thing {
    public UserRecord(JsonNode node) { super(node); }

    public Date getDate() { return date("date"); }

    public String getNote() { return data("note"); }
}
