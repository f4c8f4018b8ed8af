package com.iab.omid.library.vungle.adsession;

/** Stand-in for Open Measurement: who defines the impression type. */
public enum ImpressionType {
    /**
     * Only one constant; the real enum also has others, such as VIEWABLE.
     */
    DEFINED_BY_JAVASCRIPT
}
