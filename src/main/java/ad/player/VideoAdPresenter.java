/*
 * Presenter for VideoAdView that adds progress, finish, mute, call-to-action and URL-override
 * callbacks.
 */
package ad.player;

public interface VideoAdPresenter extends AdPresenter<VideoAdView> {

    void onProgressChanged(int progress, float percentViewed);

    void onAdFinished();

    void updateProgress(int progress, float percentViewed);

    boolean shouldOverrideUrl(String url);

    void setMuted(boolean mute);

    void showCta();
}
