package com.adapty.models;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Adapty SDK: the user's profile with its access levels by name. */
public class AdaptyProfile {
    private final Map<String, AccessLevel> accessLevels = new HashMap<>();

    public AdaptyProfile(boolean premium) {
        if (premium) {
            accessLevels.put("premium", new AccessLevel(true));
        }
    }

    public Map<String, AccessLevel> getAccessLevels() {
        return accessLevels;
    }

    public static class AccessLevel {
        private final boolean active;

        public AccessLevel(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }
    }
}
