/*
 * Implementations put the loaded ad on screen over the given activity.
 */
package model;

import android.app.Activity;

/** A loaded ad that can be shown. */
public interface AdAdapter {
    void show(Activity activity);
}
