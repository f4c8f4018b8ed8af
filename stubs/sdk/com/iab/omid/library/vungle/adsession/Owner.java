package com.iab.omid.library.vungle.adsession;

/** Stand-in for Open Measurement: who reports impressions and media events. */
public enum Owner {
    /**
     * Only one constant; the real enum also has NATIVE and NONE.
     */
    JAVASCRIPT
}
