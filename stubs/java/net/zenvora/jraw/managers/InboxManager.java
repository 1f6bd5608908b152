// Stand-in for the site-API wrapper library (net.zenvora.jraw): sends messages and manages the inbox and blocked users.
package net.zenvora.jraw.managers;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Captcha;

public class InboxManager extends AbstractManager {
    public InboxManager(RedditClient reddit) { super(reddit); }

    public void compose(String to, String subject, String body, Captcha captcha, String captchaAnswer) throws ApiException {
        post("/api/compose", "api_type", "json", "to", to, "subject", subject, "text", body,
                "iden", captcha == null ? null : captcha.getId(), "captcha", captchaAnswer);
    }

    public void setAllRead() throws ApiException { post("/api/read_all_messages"); }

    public void blockUser(String username) throws ApiException { post("/api/block_user", "name", username); }

    public void unblockUser(String username) throws ApiException { post("/api/unfriend", "type", "enemy", "name", username); }
}
