package unnamed;

import android.util.Log;

/**
 * Writes the request errors to the Android log.
 */
public class Logger {

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
