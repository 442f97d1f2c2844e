package unnamed;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley request whose response is parsed as a JSONObject. A null jsonRequest sends no body.
 */
public class ObjectRequest extends JsonObjectRequest {

	public ObjectRequest(int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener<JSONObject> listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}
}
