package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook app events logger: records the events it is given. */
public class AppEventsLogger {
    /** Names of the logged events, in order. */
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        if (!com.facebook.d_2.p()) {
            throw new IllegalStateException("The SDK has not been initialized");
        }
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
    }

    /**
     * Drops the parameters, unlike the Facebook SDK, which logs them with the event.
     */
    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName);
    }
}
