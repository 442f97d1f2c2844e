package unnamed;

import com.android.volley.DefaultRetryPolicy;

/**
 * Volley's retry policy: timeout in ms, number of retries and backoff multiplier.
 */
public class RetryPolicy extends DefaultRetryPolicy {

	public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
