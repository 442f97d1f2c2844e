package com.brabelor.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <h1>Download Helper Class</h1> The class will store the data received from the server to the
 * external storage, in the package's own folder that the offline readers of JsonParser open.
 */
public class DownloadHelper {

	final String TAG = "DownloadHelper";
	Context context;
	String strDirectory = "";

	/**
	 * Constructor to initialize the class
	 * 
	 * @param context
	 *            The context on which download functionalities to be performed
	 */
	public DownloadHelper(Context context) {
		this.context = context;
		// Relative to the external storage directory, e.g. /Android/data/<package>/files/.
		this.strDirectory = "/" + "Android" + "/" + "data" + "/"
				+ context.getApplicationContext().getPackageName() + "/" + "files" + "/";
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Function to copy a file received from the server to the device
	 * 
	 * @param strXmlUrl
	 *            The URL or name of the file; the text after the last '/' names the copy
	 * @param in
	 *            The input stream to be written; it is closed here
	 * @return Return true after the file being written
	 */
	public boolean CopyXmlFileFromServer(String strXmlUrl, InputStream in) {
		String strfileName = strXmlUrl.substring(strXmlUrl.lastIndexOf("/") + 1);
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + strDirectory);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(dir + "/" + strfileName);
			Log.d(TAG, "to " + file.getPath());

			// Any earlier copy is removed, so the file holds only the new download.
			if (file.exists()) {
				file.delete();
			}

			OutputStream out = new FileOutputStream(file);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public InputStream getStreamFromString(String fileStringData) {
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(fileStringData.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Function to get the storage folder relative to the external storage directory
	 * 
	 * @return The folder, starting and ending with '/'
	 */
	public String getStrDirectory() {
		return strDirectory;
	}
}
