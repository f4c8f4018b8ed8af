/*
 * Checked exception whose message is the type string passed in.
 */
package com.zalnodor.balance.core.exception;

public class CallbackException extends Exception {
    
    public CallbackException(String type) {
        super(type);
    }
}
