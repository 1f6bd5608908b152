// Stand-in for the site-API wrapper library (net.zenvora.jraw): the logged-in user's preferences.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class AccountPreferences extends JsonModel {
    public AccountPreferences(JsonNode node) { super(node); }
}
