package unnamed;

/**
 * The request callbacks. Each extends Volley's own, so a listener written against these is
 * accepted by every Volley request.
 */
public class Response {

	public interface Listener<T> extends com.android.volley.Response.Listener<T> {
	}

	public interface ErrorListener extends com.android.volley.Response.ErrorListener {
	}
}
