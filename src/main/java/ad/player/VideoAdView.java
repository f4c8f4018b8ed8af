package ad.player;

import java.io.File;

import ad.presenter.VideoPlayerPresenter;

/**
 * View for video ads; setPresenter takes a VideoPlayerPresenter.
 */
public interface VideoAdView extends AdView<VideoPlayerPresenter> {

    void playVideo(File file, boolean autoPlay, int pos);

    int getVideoPosition();

    void setControls(boolean controls, boolean muted);

    void pauseVideo();

    boolean isMuted();

    boolean isVideoPlaying();
}
