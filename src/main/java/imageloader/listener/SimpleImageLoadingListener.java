package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Simple listener for image loading events whose methods do nothing.
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p/>
	 * Default implementation does nothing. Override this method to take some actions on loading start.
	 */
	@Override
	public void onLoadingStarted(String imageUri, android.view.View view) {
		// Do nothing
	}

    /**
     * Default implementation does nothing. Override this method to take some actions if loading
     * failed. The empty body lets subclasses override only the callbacks they need.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p/>
	 * Default implementation does nothing. Override this method to take some actions on loading complete.
	 */
	@Override
	public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
		// Do nothing
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p/>
	 * Default implementation does nothing. Override this method to take some actions if loading was cancelled.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, android.view.View view) {
		// Do nothing
	}
}
