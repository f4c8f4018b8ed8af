package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Yandex Metrica SDK: records the events it is given instead of sending them. */
public final class YandexMetrica {
    /** Names of the reported events, in order. */
    public static final List<String> events = new ArrayList<>();

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        events.add(eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        // The attributes are dropped; only the event name is recorded.
        events.add(eventName);
    }
}
