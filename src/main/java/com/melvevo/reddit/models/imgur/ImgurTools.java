package com.melvevo.reddit.models.imgur;

/**
 * Imgur API keys (placeholders; the real keys are not part of the source).
 */
public class ImgurTools {
    public static final String IMGUR_CLIENT_ID = "IMGUR_CLIENT_ID_PLACEHOLDER";
    public static final String IMGUR_RAPIDAPI_ID_PROD = "IMGUR_RAPIDAPI_KEY_PLACEHOLDER";
}
