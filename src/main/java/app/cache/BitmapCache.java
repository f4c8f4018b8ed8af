/*
 * String-keyed Bitmap cache contract where put reports success and remove returns the removed
 * bitmap.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {
    public boolean put(String key, Bitmap b);

    public void clear();

    public Bitmap get(String key);

    public Bitmap remove(String key);

    public Collection<String> keys();
}
