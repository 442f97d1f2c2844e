package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Performs a request and gives its answer as an Apache HttpResponse.
 */
@SuppressWarnings("deprecation")
public interface HttpStack {

	@Deprecated
	HttpResponse execute(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError;
}
