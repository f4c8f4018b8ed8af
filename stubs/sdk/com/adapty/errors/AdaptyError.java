package com.adapty.errors;

/** Stand-in for the Adapty SDK: a failed call's error. */
public class AdaptyError extends Exception {
    private final AdaptyErrorCode code;

    public AdaptyError(AdaptyErrorCode code) {
        super(code.name());
        this.code = code;
    }

    public AdaptyErrorCode getAdaptyErrorCode() {
        return code;
    }
}
