package ad.player;

import java.io.File;

/**
 * View for video ads; setPresenter takes a VideoAdPresenter.
 */
public interface VideoAdView extends AdView<VideoAdPresenter> {

    void playVideo(File file, boolean autoPlay, int pos);

    int getVideoPosition();

    void setControls(boolean controls, boolean muted);

    void pauseVideo();

    boolean isMuted();

    boolean isVideoPlaying();
}
