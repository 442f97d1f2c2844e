package unnamed;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * Volley's request queue; {@link Volley#newRequestQueue} builds and starts one.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
