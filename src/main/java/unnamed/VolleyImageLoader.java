package unnamed;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader over the application's request queue.
 */
public class VolleyImageLoader extends ImageLoader {

	public VolleyImageLoader(com.android.volley.RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}
}
