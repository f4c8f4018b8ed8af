// Stand-in for the Vungle SDK's VungleException (the SDK is not served): the error type that the
// ad player's AdPresenter.AdEventListener reports.
package com.vungle.warren.error;

/**
 * Has no error code, unlike the real class's getExceptionCode.
 */
public class VungleException extends Exception {
}
