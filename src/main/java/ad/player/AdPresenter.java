/*
 * Generic presenter contract paired with an AdView type: attachView binds the view together with
 * an AdState, start and stopPlayback drive playback, and an AdEventListener receives ad start and
 * VungleException error callbacks.
 */
package ad.player;

import com.vungle.warren.error.VungleException;

import ad.state.AdState;
import ad.ui.ViewEvents;

public interface AdPresenter<T extends AdView> extends ViewEvents.Listener {

    void attachView(T adView, AdState omAdEvents);

    interface AdEventListener {
        void onAdStart(String placementId, String eventId, String userId);

        void onError(VungleException error, String placementId);
    }

    void start();

    boolean isAdLoaded();

    void stopPlayback();

    void setVolume(int volume);

    void setRenderListener(AdState omAdEvents);

    void seekTo(int time);

    void setEventListener(AdEventListener eventListener);

    void setPlayListener(AdState omAdEvents);
}
