/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.zalnodor.balance.core.exception;

public class ApiVersionException extends Exception {
}
