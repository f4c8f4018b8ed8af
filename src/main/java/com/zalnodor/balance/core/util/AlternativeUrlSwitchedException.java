/*
 * Checked exception with no fields or message, so callers distinguish it by its type alone.
 */
package com.zalnodor.balance.core.util;

public class AlternativeUrlSwitchedException extends Exception {
}
