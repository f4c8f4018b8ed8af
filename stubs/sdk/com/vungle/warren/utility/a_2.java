// Stand-in for a Vungle SDK utility class (the SDK is not served): only its nested type f_2, a
// parameter type of the ad player's AdView.showOptions, is used.
package com.vungle.warren.utility;

public class a_2 {

    public interface f_2 {
    }
}
