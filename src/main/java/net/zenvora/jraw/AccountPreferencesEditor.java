/*
 * Turns account preferences into a string map of arguments: the constructor copies each field of
 * the preferences' JSON data node as text, and getArgs returns a fresh copy, so changes to it
 * leave the stored map alone.
 */
package net.zenvora.jraw;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.zenvora.jraw.models.AccountPreferences;

public class AccountPreferencesEditor {
    private final Map<String, String> args = new HashMap();

    public AccountPreferencesEditor() {
        this((AccountPreferences) null);
    }

    public AccountPreferencesEditor(AccountPreferences accountPreferences) {
        if (accountPreferences != null) {
            JsonNode dataNode = accountPreferences.getDataNode();
            Iterator fields = dataNode.fields();
            while (fields.hasNext()) {
                Map.Entry next = (Map.Entry) fields.next();
                // JSON nulls are skipped, since asText would give the text "null"; such keys are
                // simply absent.
                if (!((JsonNode) next.getValue()).isNull()) {
                    this.args.put((String) next.getKey(), ((JsonNode) next.getValue()).asText());
                }
            }
        }
    }

    public Map<String, String> getArgs() {
        return new HashMap(this.args);
    }
}
