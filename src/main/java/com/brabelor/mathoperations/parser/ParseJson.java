/*
 * Loads a KidsContainer from JSON, choosing among a cached file in the download helper's folder, a
 * bundled asset, a copy in the app's internal storage and a network URL. Parse_OffLineJSON is the
 * entry point: it picks a source from whether the cached file exists and whether external storage
 * is mounted, then hands off to one of the parse methods. Files saved to the default folder hold
 * text encrypted through Encryption and are decrypted before Gson reads them; the internal-storage
 * copy is plain text. The constructor must run first, as it reads the asset name and URL from
 * string resources and obtains the shared Encryption instance.
 */
package com.brabelor.mathoperations.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.helper.DownloadHelperKids;
import com.brabelor.mathoperations.utilities.Encryption;
import com.brabelor.mathoperations.utilities.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

public class ParseJson {

	/**
	 * Supplies the default folder path that every cache read and write is built on, and a second
	 * CopyXmlFileFromServer used by downloadMainJSONFile.
	 */
	private DownloadHelperKids downloadHelper;
	/**
	 * Stays null if Encryption.getInstance throws in the constructor; every encrypt and decrypt
	 * call below goes through it.
	 */
	Encryption encryptionHelper = null;
	/**
	 * Serves both as the asset name and as the cached file name in the default folder and in
	 * internal storage.
	 */
	String strJsonNameInAsset;
	String strJsonUrl;

	Utils mUtils;
	Context mContext;

	public ParseJson(Context ctx, String strfoldername) {
		mContext = ctx;
		mUtils = new Utils(mContext);
		downloadHelper = new DownloadHelperKids(ctx, strfoldername);

		strJsonNameInAsset = mContext.getString(R.string.json_name_in_asset); // Name

		strJsonUrl = mContext.getString(R.string.json_url); // URL

		try {
			encryptionHelper = Encryption.getInstance(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Writes the stream to folder + "/" + strfilename, creating the folder if needed and replacing
	 * any old file; returns false on any exception, with the output stream still closed by the
	 * finally block.
	 */
	public boolean CopyXmlFileFromServer(String strfilename,
			InputStream InsXmlFromServer) {

		Log.w("writing file", strfilename + ":" + strfilename);

		boolean isFileCreated = false;
		try {
			File f = new File(downloadHelper.getStrDefaultFolder());
			if (!f.exists()) {
				f.mkdirs();
			}
			File outFile = new File(downloadHelper.getStrDefaultFolder() + "/"
					+ strfilename);

			Log.d("DOWNOAD HELPER", "to " + outFile.getPath());
			if (outFile.exists()) {
				outFile.delete();
			}
			OutputStream out = new FileOutputStream(outFile);
			try {
				copyFile(InsXmlFromServer, out);
				InsXmlFromServer.close();

				out.flush();
			} finally {
				out.close();
			}

			isFileCreated = true;
		} catch (Exception e) {
			isFileCreated = false;
			e.printStackTrace();
		}
		return isFileCreated;
	}

	/**
	 * Example: with the cached file present, parseKidsContentOffline decrypts it; with it absent
	 * and storage mounted, the asset is copied encrypted and then parsed, and if that copy fails
	 * the URL is tried. Any exception here yields null.
	 */
	public KidsContainer Parse_OffLineJSON() {
		try {

			String strFileNameFromAsset = strJsonNameInAsset;

			// Folder and name are joined with no separator, the same way copyFileFromAssets writes
			// and parseKidsContentOffline reads, so this check tests the file those methods use.
			File xmlFile = new File(downloadHelper.getStrDefaultFolder()
					+ strFileNameFromAsset);

			if (!xmlFile.exists()) {
				Boolean isSDPresent = android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					if (copyFileFromAssets(strJsonNameInAsset)) {
						return parseKidsContentOffline();
					} else {
						return parseKidsContentOnline(strJsonUrl, strJsonNameInAsset);
					}
				} else {
					if (copyFileFromAssetsToInternalStorage(strJsonNameInAsset)) {
						return parseKidsContentFromInternalStorage();
					} else {
						return parseKidsContentOnline(strJsonUrl, strJsonNameInAsset);
					}

				}
			} else {
				return parseKidsContentOffline();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public String convertStreamToString(InputStream is) {
		/*
		 * Reads the stream line by line and joins the lines; line breaks are
		 * not kept.
		 */
		BufferedReader reader = null;
		StringBuilder sbReturnJson = new StringBuilder();
		try {
			// InputStreamReader uses the platform default charset; on an IOException the text read
			// up to that point is still returned.
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				sbReturnJson.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sbReturnJson.toString();
	}

	public boolean copyFileFromAssets(String strJsonNameInAsset) {
		String strFileNameFromAsset = this.strJsonNameInAsset;
		Log.d("ParserCls", "started copying file from assets");
		InputStream in = null;
		OutputStream out = null;

		AssetManager assetManager = mContext.getAssets();
		// Built like the path in Parse_OffLineJSON, so a successful copy makes that method's
		// existence check pass next time.
		String filename = downloadHelper.getStrDefaultFolder()
				+ strFileNameFromAsset;

		// The folder must exist before FileOutputStream opens a file inside it.
		File f = new File(downloadHelper.getStrDefaultFolder() + "/");
		if (!f.exists()) {
			f.mkdirs();
		}

		try {
			// The asset is read fully, encrypted and written back, so the cached file holds
			// ciphertext. If encryption throws, nothing is written and false is returned.
			File outFile = new File(filename);
			in = assetManager.open(strFileNameFromAsset);

			String strJSON = convertStreamToString(in);

			try {
				String strEncrypetedJSON = encryptionHelper
						.encryptString(strJSON);
				in = getStreamFromString(strEncrypetedJSON);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			out = new FileOutputStream(outFile);
			try {
				copyFile(in, out);
				in.close();
				out.flush();
			} finally {
				out.close();
			}

			Log.d("ParserCls", "success copying file from assets");
			return true;
		} catch (IOException e) {
			Log.d("ParserCls", "failure copying file from assets");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the asset text unencrypted under the files directory;
	 * parseKidsContentFromInternalStorage copes with this because it falls back to the raw text
	 * when decryption fails.
	 */
	public boolean copyFileFromAssetsToInternalStorage(String jsonNameInAsset) {
		String fileNameFromAsset = strJsonNameInAsset;
		boolean status = false;
		Log.d("TAG", "copyFileFromAssetsToInternalStorage started copying file from assets");
		File f = null;
		BufferedWriter bw = null;
		FileOutputStream outputStream = null;

		try {
			f = new File(mContext.getFilesDir() + File.separator + fileNameFromAsset);
			bw = new BufferedWriter(new FileWriter(f));
			String strJSON = convertStreamToString(mContext.getAssets().open(
					strJsonNameInAsset));
			bw.write(strJSON);
			bw.close();
			outputStream = mContext.openFileOutput(fileNameFromAsset,
					Context.MODE_PRIVATE);
			outputStream.write(strJSON.getBytes());
			outputStream.close();
			status = true;
			Log.d("TAG", "copyFileFromAssetsToInternalStorage finished copying file from assets");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!status){
			Log.d("TAG", "copyFileFromAssetsToInternalStorage failed copying file from assets");
		}

		// VERSION is set to 2.0 in the default shared preferences only when the copy succeeded.
		if(status){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = pref.edit();
			float version = 2.0f;
			editor.putFloat("VERSION", version);
			editor.commit();
		}
		return status;
	}

	/**
	 * Returns true only when the download, encryption and save all succeed; an IOException from
	 * the URL or the stream returns false.
	 */
	public boolean downloadMainJSONFile() {
		try {
			java.net.URL XmlUrl = new java.net.URL(strJsonUrl);
			java.net.URLConnection ucConnect = XmlUrl.openConnection();

			// This is a process-wide system property, so it affects later URL connections too, not
			// just this one.
			System.setProperty("http.keepAlive", "false");

			ucConnect.connect();
			InputStream inJsonFromServer = ucConnect.getInputStream();

			String strJSON = convertStreamToString(inJsonFromServer);
			try {
				strJSON = encryptionHelper
						.encryptString(strJSON);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// This goes through DownloadHelperKids rather than this class's CopyXmlFileFromServer.
			// If encryption threw, nothing is stored and false is returned.
			if (downloadHelper.CopyXmlFileFromServer(strJsonNameInAsset,
					getStreamFromString(strJSON))) {
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * Encodes as UTF-8; the result is null only if that encoding is unsupported, which getBytes
	 * would then report.
	 */
	public InputStream getStreamFromString(String aString) {
		InputStream inStream = null;
		try {
			byte[] bt = aString.getBytes("UTF-8");
			inStream = new ByteArrayInputStream(bt);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return inStream;
	}

	/**
	 * Reads getFilesDir() + separator + name, the same path the internal-storage copy writes; a
	 * missing file returns an empty container rather than null.
	 */
	public KidsContainer parseKidsContentFromInternalStorage() throws Exception{
		KidsContainer kidContainer = new KidsContainer();
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("M/d/yy hh:mm a");
		Gson gson = gsonb.create();
		File xmlFile = new File(mContext.getFilesDir() + File.separator + strJsonNameInAsset);
		if (!xmlFile.exists()) {
			Log.e("Parse Kids Content Offline : ", "File Not Found");
			return kidContainer;
		} else {
			InputStream inputStream = new FileInputStream(xmlFile);
			String responseString = convertStreamToString(inputStream);
			// Falls back to the raw text when it cannot be decrypted
			try {
				responseString = encryptionHelper
						.decryptString(responseString);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return gson.fromJson(responseString, KidsContainer.class);
		}
	}

	/**
	 * Decryption errors are not caught here, so they reach the caller; Parse_OffLineJSON turns
	 * them into null.
	 */
	public KidsContainer parseKidsContentOffline() throws Exception {

		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("M/d/yy hh:mm a");
		Gson gson = gsonb.create();

		String strJsonName = mContext.getResources().getString(
				R.string.json_name_in_asset);

		// Same concatenation with no separator as in Parse_OffLineJSON and copyFileFromAssets.
		File xmlFile = new File(downloadHelper.getStrDefaultFolder() + strJsonName);
		if (!xmlFile.exists()) {

			Log.e("Parse Kids Content Offline : ", "File Not Found");
			return null;
		} else {
			InputStream inputStream = new FileInputStream(xmlFile);
			String responseString = convertStreamToString(inputStream);

			String decyrptedString = encryptionHelper
					.decryptString(responseString);

			return gson.fromJson(decyrptedString, KidsContainer.class);
		}

	}

	/**
	 * When online, the response is parsed before it is encrypted and cached, so the container is
	 * returned even if caching fails. Example: Gson succeeds and encryptString throws, so the
	 * parsed container is returned and nothing is written. If the connection or Gson throws, null
	 * is returned.
	 */
	public KidsContainer parseKidsContentOnline(String url, String strJsonNameInAsset) throws Exception{
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("M/d/yy hh:mm a");
		Gson gson = gsonb.create();
		KidsContainer kidContainer = null;

		if (mUtils.isOnline()) {
			try {
				URL aURL;

				aURL = new URL(url);
				URLConnection ucConnect = aURL.openConnection();
				System.setProperty("http.keepAlive", "false");

				ucConnect.connect();

				InputStream inputStream = ucConnect.getInputStream();

				String strResponse = convertStreamToString(inputStream);

				/* Gson conversion */
				kidContainer = gson.fromJson(strResponse, KidsContainer.class);

				String encrypetedJSON = encryptionHelper
						.encryptString(strResponse);
				inputStream = getStreamFromString(encrypetedJSON);
				// Caches under folder + "/" + name through this class's own copy method,
				// overwriting any earlier file.
				CopyXmlFileFromServer(strJsonNameInAsset, inputStream);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return kidContainer;

		} else {
			// With no connection it falls back to the encrypted cached file, or returns null if
			// that file is absent.
			File xmlFile = new File(downloadHelper.getStrDefaultFolder()
					+ this.strJsonNameInAsset);

			if (!xmlFile.exists()) {
				Log.e("parseKidsContentOnline : ", "File Not Found");
				return null;
			} else {
				InputStream inputStream = new FileInputStream(xmlFile);
				String responseString = convertStreamToString(inputStream);
				String decyrptedString = encryptionHelper
						.decryptString(responseString);

				return gson.fromJson(decyrptedString, KidsContainer.class);
			}
		}

	}

	/**
	 * Fetches the given URL, parses the response into a KidsContainer and caches the encrypted
	 * text as Version.txt in the default folder. Any failure after connecting is logged and the
	 * container parsed so far, or null, is returned.
	 */
	public KidsContainer parseVersion(String ServerURL) throws Exception {

		KidsContainer kidContainer = null;
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("M/d/yy hh:mm a");
		Gson gson = gsonb.create();

		if (mUtils.isOnline()) {
			try {
				URL aURL;

				aURL = new URL(ServerURL);
				URLConnection ucConnect = aURL.openConnection();

				System.setProperty("http.keepAlive", "false");

				ucConnect.connect();

				InputStream inputStream = ucConnect.getInputStream();

				String strResponse = convertStreamToString(inputStream);

				/* Gson conversion */
				kidContainer = gson.fromJson(strResponse, KidsContainer.class);

				// Fetches the Encryption instance again here rather than using the field.
				String encrypetedJSON = Encryption.getInstance(mContext)
						.encryptString(strResponse);
				inputStream = getStreamFromString(encrypetedJSON);
				CopyXmlFileFromServer("Version.txt", inputStream);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return kidContainer;

		}
		// Reached only when offline: unlike parseKidsContentOnline there is no cached fallback, so
		// null is returned.
		return kidContainer;

	}
}
