package com.obvomex.coach.push;

/**
 * The custom content of a push, read from its JSON.
 */
public class CustomContent {

    private String landing_url;

    public String getLanding_url() {
        return landing_url;
    }
}
