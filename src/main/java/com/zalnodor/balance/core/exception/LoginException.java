/*
 * Checked exception, created empty or wrapping an underlying cause.
 */
package com.zalnodor.balance.core.exception;

public class LoginException extends Exception {
    
    public LoginException(Throwable throwable) {
        super(throwable);
    }
    
    public LoginException() {
    }
}
