/*
 * Only three codes here; the Adapty SDK's enum has many more.
 */
package com.adapty.errors;

/** Stand-in for the Adapty SDK: why a call failed. */
public enum AdaptyErrorCode {
    USER_CANCELED,
    BILLING_SERVICE_UNAVAILABLE,
    ADAPTY_NOT_INITIALIZED
}
