package com.iab.omid.library.vungle.adsession;

/** Stand-in for Open Measurement: who defines the creative type. */
public enum CreativeType {
    /**
     * Only one constant; the real enum also has others, such as VIDEO.
     */
    DEFINED_BY_JAVASCRIPT
}
