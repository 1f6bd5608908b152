// Stand-in for the site-API wrapper library (net.zenvora.jraw): a flair template of a subreddit.
// The site's snake_case keys are read under the camelCase names callers use (templateId, textColor, backgroundColor).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class FlairTemplate extends JsonModel {
    public FlairTemplate(JsonNode node) { super(node); }

    @Override
    public String data(String key) {
        String site = "templateId".equals(key) ? "id" : key.replaceAll("([A-Z])", "_$1").toLowerCase();
        return super.data(getDataNode().has(key) ? key : site);
    }
}
