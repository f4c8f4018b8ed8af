/*
 * Checked exception built empty, with a message, or wrapping a cause.
 */
package com.zalnodor.balance.core.exception;

public class ParseException extends Exception {

    public ParseException(Throwable throwable) {
        super(throwable);
    }
    
    public ParseException(String detailMessage) {
        super(detailMessage);
    }
  
    public ParseException() {
    }
}
