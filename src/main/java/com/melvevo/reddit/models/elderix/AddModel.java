package com.melvevo.reddit.models.elderix;

/**
 * Reply to an elderix account or device request: the auth code, or an error message.
 */
public class AddModel {
    private String auth;
    private String error;

    public boolean isSuccessful() {
        return error == null;
    }

    public String getAuth() {
        return auth;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
