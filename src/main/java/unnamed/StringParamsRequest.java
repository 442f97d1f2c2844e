package unnamed;

import com.android.volley.toolbox.StringRequest;

/**
 * A Volley request whose response is delivered as a String. For a POST, Volley sends what
 * getParams() returns as a form (application/x-www-form-urlencoded), so callers override it.
 */
public class StringParamsRequest extends StringRequest {

	public StringParamsRequest(int method, String url,
			com.android.volley.Response.Listener<String> listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
