package com.zalnodor.balance.core.exception;

/**
 * Generic XML exception.
 */
public class XmlException extends Exception {

    /**
     * Short description of the problem
     */
    private final String reason;

    /**
     * Detailed explanation.
     */
    private String detail;

    /**
     * Creates a new XmlException.
     */
    public XmlException(final String reason, final String detail) {
        this.reason = reason;
        this.detail = detail;
    }

    /**
     * Creates a new XmlException.
     */
    public XmlException(final String reason, final Throwable cause) {
        super(cause);
        this.reason = reason;
    }

    /**
     * Creates a new XmlException.
     */
    public XmlException(final String reason, final String detail, final Throwable cause) {
        super(cause);
        this.reason = reason;
        this.detail = detail;
    }

    public String getDetailedMessage() {
        return this.detail == null ? this.reason : this.reason + "(" + this.detail + ")";
    }
}
