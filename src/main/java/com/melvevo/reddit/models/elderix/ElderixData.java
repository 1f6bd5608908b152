/*
 * Holds a username and a device string that are set once in the constructor, and no setters exist
 * to change them later.
 */
package com.melvevo.reddit.models.elderix;

public class ElderixData {
    private String username;
    private String device;

    public ElderixData(String username, String device) {
        this.username = username;
        this.device = device;
    }

    public String getDevice() {
        return device;
    }

    public String getUsername() {
        return username;
    }
}
