/*
 * Checked exception carrying no message, cause or extra fields.
 */
package com.zalnodor.balance.core.exception;

public class RobotLoginException extends Exception { 
}
