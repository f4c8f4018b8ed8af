package com.smartlook.sdk.smartlook;

/**
 * Stand-in for the Smartlook session-recording SDK's entry point: recording is set up with the
 * key and records nothing.
 */
public final class SmartlookBase {
    private static String apiKey;

    public static void setupAndStartRecording(String key) {
        apiKey = key;
    }
}
