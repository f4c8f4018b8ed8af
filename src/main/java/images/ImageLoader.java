/*
 * Wraps the Universal Image Loader singleton. init() configures it with defaults, the load methods
 * fetch an image synchronously or into a view, and getCache exposes its memory cache through the
 * app's BitmapCache. The wrapper itself is a lazily made singleton that holds only the application
 * context.
 */
package images;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.cache.BitmapCache;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collection;

/**
 * The app's image loader (icons from the repository or the app's folder), on Universal Image
 * Loader. init() runs once at the start.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        // Made once under the class lock; later calls ignore their context argument.
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    public void init() {
        // The load methods and getCache use the same library instance, so they rely on this call
        // having run.
        loader().init(ImageLoaderConfiguration.createDefault(context));
    }

    /** Loads the image at the URI (http:, file:///) synchronously; null if it fails. */
    public Bitmap load(String uri) {
        return loader().loadImageSync(uri);
    }

    /** Shows the image at the URI in the view once it has loaded. */
    public void load(String uri, ImageView view) {
        loader().displayImage(uri, view);
    }

    public BitmapCache getCache() {
        final MemoryCache cache = loader().getMemoryCache();
        // Each call goes to the library cache fetched here, so changes land directly in that
        // cache.
        return new BitmapCache() {
            public boolean put(String key, Bitmap b) { return cache.put(key, b); }
            public void clear() { cache.clear(); }
            public Bitmap get(String key) { return cache.get(key); }
            public Bitmap remove(String key) { return cache.remove(key); }
            public Collection<String> keys() { return cache.keys(); }
        };
    }

    /**
     * Fetched on every call; this class keeps no loader of its own.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
