/*
 * Reads and replaces a token string, and reading may throw Volley's AuthFailureError.
 */
package unnamed;

import com.android.volley.AuthFailureError;

public interface TokenSource {

	String getToken() throws AuthFailureError;
	
	void setToken(String strToken);
	
}
