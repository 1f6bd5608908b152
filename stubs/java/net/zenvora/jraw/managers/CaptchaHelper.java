// Stand-in for the site-API wrapper library (net.zenvora.jraw): gets new captchas.
package net.zenvora.jraw.managers;

import java.net.MalformedURLException;
import java.net.URL;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Captcha;
import net.zenvora.jraw.util.JrawUtils;

public class CaptchaHelper extends AbstractManager {
    public CaptchaHelper(RedditClient reddit) { super(reddit); }

    public Captcha getNew() throws ApiException {
        String iden = post("/api/new_captcha", "api_type", "json").getJson().path("json").path("data").path("iden").asText();
        try {
            return new Captcha(iden, new URL(JrawUtils.baseUrl(false) + "/captcha/" + iden + ".png"));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
