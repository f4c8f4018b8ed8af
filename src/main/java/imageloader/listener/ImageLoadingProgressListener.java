package imageloader.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 */
public interface ImageLoadingProgressListener {

	/**
	 * Is called when image loading progress changed.
	 *
	 * @param imageUri Image URI
	 * @param view     View for image
	 * @param current  Amount loaded so far
	 * @param total    Total amount
	 */
    public void onProgressUpdate(String imageUri, View view, int current, int total);
}
