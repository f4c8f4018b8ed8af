package com.iab.omid.library.vungle.adsession;

/** Stand-in for Open Measurement: the integration partner's name and version. */
public final class Partner {
    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        // Keeps name and version without the real Partner's getName and getVersion.
        return new Partner(name, version);
    }
}
