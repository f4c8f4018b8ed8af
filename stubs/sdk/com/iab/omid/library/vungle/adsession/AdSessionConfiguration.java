package com.iab.omid.library.vungle.adsession;

/** Stand-in for Open Measurement: how an ad session measures its ad. */
public final class AdSessionConfiguration {
    private AdSessionConfiguration() {
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType,
            ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner,
            boolean isolateVerificationScripts) {
        // All arguments are dropped; the real configuration keeps them.
        return new AdSessionConfiguration();
    }
}
