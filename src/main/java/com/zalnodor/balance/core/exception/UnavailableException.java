/*
 * Checked exception that can carry a server response code and body, which getDescription turns
 * into readable text.
 */
package com.zalnodor.balance.core.exception;

import android.text.TextUtils;

public class UnavailableException extends Exception {
    private int responseCode;
    private String responseBody;
    
    
    public UnavailableException() {
    }
    
    /**
     * Returns null unless the code is positive, so an exception built with no arguments (code 0)
     * gives null. For example, code 503 with body "busy" gives "Server response code: 503", then a
     * blank line, then "busy".
     */
    public String getDescription(){
        if (responseCode > 0){
            StringBuilder builder = new StringBuilder();
            builder.append("Server response code: " + responseCode);
            if(!TextUtils.isEmpty(responseBody)) builder.append("\n\n" + responseBody);
            return builder.toString();
        }
        return null;
    }
    
    public UnavailableException(int responseCode) {
        this.responseCode = responseCode;
    }
    
    public UnavailableException(int responseCode, String responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }
    
    public int getResponseCode(){
        return responseCode;
    }
}
