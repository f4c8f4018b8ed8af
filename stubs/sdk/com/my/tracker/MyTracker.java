package com.my.tracker;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the MyTracker SDK: records the events it is given instead of sending them. */
public final class MyTracker {
    /** Names of the tracked events, in order. */
    public static final List<String> events = new ArrayList<>();

    public static void initTracker(String key, Application application) {
    }

    public static void trackEvent(String name) {
        events.add(name);
    }

    public static void trackEvent(String name, Map<String, String> params) {
        // The parameters are dropped; only the event name is recorded.
        events.add(name);
    }
}
