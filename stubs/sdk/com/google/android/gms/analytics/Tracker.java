package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Google Analytics tracker: records each hit instead of sending it. */
public class Tracker {
    /** Every hit sent by any tracker, with the screen name under "screen" when one is set. */
    public static final List<Map<String, String>> hits = new ArrayList<>();
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            // Stored under "screen" here; the real tracker puts the screen name under "&cd".
            hit.put("screen", screenName);
        }
        hits.add(hit);
    }
}
