package com.unity3d.scar.adapter.common;

/**
 * An adapter error: its code, message and the values it concerns. Subclasses name their domain.
 */
public abstract class AdapterError {
    protected final ErrorCode code;
    protected final String message;
    protected final Object[] args;

    public AdapterError(ErrorCode code, String message, Object... args) {
        this.code = code;
        this.message = message;
        this.args = args;
    }

    public abstract String getDomain();

    @Override
    public String toString() {
        return getDomain() + " " + code + ": " + message;
    }
}
