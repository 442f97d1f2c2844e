package unnamed;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds the application's request queue.
 */
public class Volley {

	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * Creates and starts a queue that sends requests over HttpURLConnection and caches responses
	 * in the "volley" folder of the application cache.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		Network network = new BasicNetwork(new HurlStack());
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		queue.start();
		return queue;
	}
}
