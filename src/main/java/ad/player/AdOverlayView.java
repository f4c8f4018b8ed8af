/*
 * Overlay view contract whose presenter is a TouchAdPresenter, adding visibility control.
 */
package ad.player;

public interface AdOverlayView extends AdView<TouchAdPresenter> {

    void hideOverlay();

    void setVisibility(boolean visible);
}
