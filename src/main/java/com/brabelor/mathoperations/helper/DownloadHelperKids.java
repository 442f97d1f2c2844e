package com.brabelor.mathoperations.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.brabelor.mathoperations.utilities.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <h1>Download Helper Class for Kids module</h1> The class will store the
 * xml data for the Kids module received from the server to the external
 * storage at the given path
 */
public class DownloadHelperKids {

	final String TAG = "DownloadHelperKids";
	Context context;
	Utils mUtilities;
	String strDefaultFolder = "";

	/**
	 * Constructor to initialize the class
	 * 
	 * @param context
	 *            The context on which download functionalities to be performed
	 * @param strModuleName
	 *            The name used for the data folder of the files
	 */
	public DownloadHelperKids(Context context, String strModuleName) {

		this.context = context;
		mUtilities = new Utils(context);
		// Example: module name "abc" gives <external storage>/Android/data/abc/files/Kids/.
		this.strDefaultFolder = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + strModuleName + "/files/Kids/";

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	 * caller must close both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Function to copy xml file from server to device
	 * 
	 * @param strXmlUrl
	 *            The URl of XML to be downloaded
	 * @param in
	 *            The input stream to be downloaded
	 * @return Return true after the file being downloaded
	 */
	public boolean CopyXmlFileFromServer(String strXmlUrl, InputStream in) {
		// The name is the text after the last '/', so ".../data/kids.xml" gives "kids.xml". With
		// no '/', lastIndexOf returns -1 and the whole string is used.
		String strfileName = strXmlUrl.substring(strXmlUrl.lastIndexOf("/") + 1);
		Log.w("writing file", strXmlUrl + ":" + strfileName);
		try {
			File dir = new File(strDefaultFolder);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(dir + "/" + strfileName);
			Log.d("DOWNOAD HELPER", "to " + file.getPath());

			// Any earlier copy is removed, so the file holds only the new download.
			if (file.exists()) {
				file.delete();
			}

			OutputStream out = new FileOutputStream(file);
			try {
				copyFile(in, out);
				out.flush();
			} finally {
				// Both streams are closed here, also when the copy fails, so callers must not read
				// from the input stream afterwards.
				in.close();
				out.close();
			}
			return true;

		} catch (Exception e) {
			// Any exception is logged and returned as false instead of thrown.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Function to get the default storage path
	 * 
	 * @return Get the default storage path
	 */
	public String getStrDefaultFolder() {
		return strDefaultFolder;
	}
}
