/*
 * Overlay presenter that also receives MotionEvents and can disable touch handling.
 */
package ad.player;

import android.view.MotionEvent;

public interface TouchAdPresenter extends AdPresenter<AdOverlayView> {
    void onTouch(MotionEvent motionEvent);
    void setTouchEnabled(boolean enabled);
}
