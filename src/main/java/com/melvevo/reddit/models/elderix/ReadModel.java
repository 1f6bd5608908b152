/*
 * Setter-only holder: each request fills just the fields it needs. For example, setting only
 * username and auth leaves the other six fields null and therefore absent. With no getters, the
 * values leave this class only through serialization.
 */
package com.melvevo.reddit.models.elderix;

import java.util.List;

/**
 * The "data" JSON of an elderix request; unset fields are left out of the JSON.
 */
public class ReadModel {
    private String username;
    private String auth;
    private String password;
    private String device;
    private String email;
    private String dev;
    private String mode;
    private List<LinkModel> links;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setLinks(List<LinkModel> links) {
        this.links = links;
    }
}
