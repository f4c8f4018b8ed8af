package com.adapty.models;

/** Stand-in for the Adapty SDK: a paywall, named by its placement id. */
public class AdaptyPaywall {
    private final String id;

    public AdaptyPaywall(String id) {
        this.id = id;
    }
}
