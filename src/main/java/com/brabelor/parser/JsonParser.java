/*
 * Fetches and parses the JSON for stories, videos, version and ads data, inbox activity, friend
 * lists, login and profile calls into template objects, and hands the results to the callback
 * object given at construction. Online methods queue Volley requests on the AppController queue,
 * so results arrive in listeners after the call has returned. Story, video and version responses
 * are encrypted and saved through DownloadHelper. The offline readers decrypt those files from the
 * app's external files directory, first copying an encrypted asset there if the file is absent,
 * and story and video network errors fall back to them. Each constructor fills only one callback
 * field, so a method works only on a parser built with the constructor for the callback it uses.
 */
package com.brabelor.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brabelor.fiftytopnurseryrhymes.AppController;
import com.brabelor.mathoperations.utilities.Encryption;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.ParsingProcess;
import com.brabelor.helper.ParsingProcessStories;
import com.brabelor.template.ActivityInboxCls;
import com.brabelor.template.ActivityRootContainer;
import com.brabelor.template.FBFriendListCls;
import com.brabelor.template.FriendsContainer;
import com.brabelor.template.StoriesCls;
import com.brabelor.template.StoriesContainer;
import com.brabelor.template.VersionAdsContainer;
import com.brabelor.template.VersionCls;
import com.brabelor.template.VideoCls;
import com.brabelor.template.VideoContainer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads and parses the JSON content of the application, online and offline.
 */
public class JsonParser {

	/**
	 * Set only by the first constructor and null otherwise; the profile, token, friend list, inbox
	 * and login methods report through it.
	 */
	ParsingProcess parsingProcess;
	Context context;
	/**
	 * Stays null if Encryption.getInstance throws in a constructor; offline reads and the story
	 * and video saves then throw inside their try blocks and no callback fires.
	 */
	Encryption encryptionHelper;
	boolean isOnline = false;

	private String TAG = "Json parser";

	private DownloadHelper downloadHelper;
	/**
	 * Tags passed to addToRequestQueue: tag_json_obj goes with every JsonObjectRequest,
	 * tag_json_arry with every StringRequest post.
	 */
	private String tag_json_obj = "jobj_req", tag_json_arry = "jarray_req";
	
	/**
	 * The same file name is used by parseFbInboxActivity to save the raw inbox response and by
	 * parseFbInboxActivityOffline to read it; unlike the story and video files it is stored
	 * unencrypted.
	 */
	String filename = "activity_response.json";
	/**
	 * Reset to an empty list on each parseFbFriendList call, and replaced by the parsed list only
	 * when the response status is ok.
	 */
	ArrayList<FBFriendListCls> alFBFriendListCls;
	ParsingProcessStories parsingProcessStories;

	/**
	 * Creates a parser reporting to a {@link ParsingProcess}.
	 * 
	 * @param con
	 * @param parsingProcess
	 */
	public JsonParser(Context con, ParsingProcess parsingProcess) {
		context = con;
		this.parsingProcess = parsingProcess;
		downloadHelper = new DownloadHelper(con);
		try {
			// A failure is only printed, which leaves encryptionHelper null.
			encryptionHelper = Encryption.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates a parser reporting to a {@link ParsingProcessStories}.
	 * 
	 * @param con
	 * @param parsingProcess
	 */
	public JsonParser(Context con, ParsingProcessStories parsingProcess) {
		context = con;
		parsingProcessStories = parsingProcess;
		downloadHelper = new DownloadHelper(con);
		try {
			encryptionHelper = Encryption.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller closes both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Copies the asset of the given name into the external Android/data/<package>/files directory
	 * with its text encrypted, and returns true once the file is written or false on any
	 * IOException. The asset text passes through convertStreamToString first, so its line breaks
	 * are dropped before encryption.
	 */
	private boolean copyFileFromAssets(String fileNamee) {

		Log.d("ParserCls", "started copying file from assets");
		AssetManager assetManager = context.getAssets();

		// This is the same directory the offline readers build their file paths from, so a copied
		// file lands where they look for it.
		File outDir = new File(Environment.getExternalStorageDirectory() + "/" + "Android" + "/" + "data" + "/"
				+ context.getApplicationContext().getPackageName() + "/" + "files" + "/");

		// The result of mkdirs is not checked; if the directory cannot be made, the
		// FileOutputStream below throws and the method returns false.
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		try {
			File out = new File(outDir + "/" + fileNamee);
			InputStream is = assetManager.open(fileNamee);

			String strContent = convertStreamToString(is);

			String strEncrypt;
			try {
				// On success the stream is swapped for the encrypted text, which is what the
				// decryptString calls in the offline readers expect.
				strEncrypt = encryptionHelper.encryptString(strContent);
				is = getStreamFromString(strEncrypt);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// FileOutputStream replaces any existing file of that name.
			OutputStream os = new FileOutputStream(out);
			copyFile(is, os);
			is.close();
			os.flush();
			os.close();
			Log.d("ParserCls", "success copying file from assets");
			return true;
		} catch (IOException e) {
			Log.d("ParserCls", "failure copying file from assets");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads text with the platform default charset and appends each line without its terminator,
	 * so "a\nb" becomes "ab". An IOException partway through returns what was read so far, and the
	 * reader, and with it the stream, is closed in every case.
	 */
	public String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) 
			{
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
	/**
	 * Wraps the UTF-8 bytes of the string in a memory stream; a null argument throws
	 * NullPointerException.
	 */
	public InputStream getStreamFromString(String fileStringData) {
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(fileStringData.getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return inputStream;
		}
		return inputStream;
	}
	/**
	 * Returns the whole stories.txt asset as text, or null on any exception.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = context.getAssets().open("stories.txt");
			// available() is taken as the full asset size and a single read is expected to fill
			// the buffer; the bytes are decoded with the default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}
	/**
	 * Loads the cached story list from stories_v2.json, decrypts and parses it, and reports it
	 * through onParsingStoriesComplete.
	 */
	public void parse100StoriesContentOffline() {
		try {

			Gson gson = new GsonBuilder().create();

			ArrayList<StoriesCls> alstoriesCls = new ArrayList<StoriesCls>();

			File file = new File(Environment.getExternalStorageDirectory() + "/" + "Android" + "/" + "data" + "/"
					+ context.getApplicationContext().getPackageName() + "/" + "files" + "/" + "stories_v2.json");

			// A missing file is seeded from the bundled asset; a failed copy and a file still
			// missing after copying both report the same error and stop.
			if (!file.exists()) {
				if (copyFileFromAssets("stories_v2.json")) {
					if (!file.exists()) {

						parsingProcessStories.onParsingError("Error occurred.Please try again later.");
						return;
					}

				} else {
					parsingProcessStories.onParsingError("Error occurred.Please try again later.");
					return;
				}
			}
			FileInputStream fis = new FileInputStream(file);
			String result = downloadHelper.convertStreamToString(fis);

			// The file holds encrypted text, written by copyFileFromAssets or by the online save,
			// so it must be decrypted before Gson can read it.
			result = encryptionHelper.decryptString(result);

			alstoriesCls = new ArrayList<StoriesCls>();
			StoriesContainer storiesContainer = gson.fromJson(result, StoriesContainer.class);
			alstoriesCls = storiesContainer.getStoriesCls();
			// This writes back the list just read, so the container is unchanged.
			storiesContainer.setStoriesCls(alstoriesCls);
			parsingProcessStories.onParsingStoriesComplete(alstoriesCls);

		} catch (Exception e) {
			// Malformed JSON, a null container or a null encryptionHelper ends here with only a
			// stack trace and no callback.
			e.printStackTrace();
			return;
		}
	}
	/**
	 * Fetches the story JSON; on success it parses the response, saves an encrypted copy under the
	 * name the offline reader opens, then reports the list, and on a network error it falls back
	 * to parse100StoriesContentOffline.
	 */
	public void parse100StoriesContentOnline(String url) {
		try {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try 
							{
								Gson gson = new GsonBuilder().create();
								String strResult = response.toString();
								ArrayList<StoriesCls> alstoriesCls = new ArrayList<StoriesCls>();
								StoriesContainer storiesContainer = gson.fromJson(strResult, StoriesContainer.class);
								alstoriesCls = storiesContainer.getStoriesCls();
								storiesContainer.setStoriesCls(alstoriesCls);

								// The cache is written before the callback, so an exception while
								// encrypting or saving skips onParsingStoriesComplete.
								String strEncrypt = encryptionHelper.encryptString(strResult);
								InputStream in = downloadHelper.getStreamFromString(strEncrypt);
								String strFilename ="stories_v2.json";
								downloadHelper.CopyXmlFileFromServer(strFilename, in);

								parsingProcessStories.onParsingStoriesComplete(alstoriesCls);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try 
							{
								VolleyLog.e(TAG, "Error: " + error.getMessage());
								parse100StoriesContentOffline();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Posts secret_key, reads status from the reply, shows it in a toast and passes it to
	 * onParsingCreateUserProfile. Network errors are ignored, and a reply without status throws
	 * inside the listener, so in both cases no callback fires.
	 */
	public void parseCreateUserProfile(String url,final String PlayBlazerSecretKey) {
		try {
			StringRequest jsonReq = new StringRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String strResponse) {

							try 
							{
								JSONObject response = new JSONObject(strResponse);
								String strStatus = response.getString("status");
								Toast.makeText(context, "Profile created "+strStatus, Toast.LENGTH_SHORT)
								.show();
								parsingProcess.onParsingCreateUserProfile(strStatus);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				// Volley sends the entries of this map as form-encoded body parameters of the
				// POST.
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("secret_key", PlayBlazerSecretKey);
					return headers;
				}
			};
			// The policy allows a 5000 ms timeout and one retry; with multiplier 1.0 the timeout
			// grows by itself, so the retry waits 10000 ms.
			jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			AppController.getInstance().addToRequestQueue(jsonReq,tag_json_arry);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	/**
	 * Posts secret_key, token and expires=30000; the toast shows the whole raw reply, and only the
	 * status value goes to onParsingSetAccessTokenComplete. Errors produce no callback.
	 */
	public void parseFBTokenResponse(String url,final String PlayBlazerSecretKey,final String strFbAccessToken) {
		try {
			StringRequest jsonReq = new StringRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String strResponse) {

							try 
							{
								JSONObject response = new JSONObject(strResponse);
								String strStatus = response.getString("status");
								Toast.makeText(context, "access token "+strResponse, Toast.LENGTH_SHORT)
								.show();
								parsingProcess.onParsingSetAccessTokenComplete(strStatus);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("secret_key", PlayBlazerSecretKey);
					headers.put("expires", "30000");
					headers.put("token", strFbAccessToken);

					return headers;
				}

			};
			jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			AppController.getInstance().addToRequestQueue(jsonReq,tag_json_arry);		

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	/**
	 * Only a status equal to ok, ignoring case, leads to onParsingFriendListComplete; any other
	 * status or a network error ends without a callback.
	 */
	public void parseFbFriendList(String url) {
		alFBFriendListCls = new ArrayList<FBFriendListCls>();
		try {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
					null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						String status = response.getString("status");
						if (status.equalsIgnoreCase("ok")) {
							Gson gson = new GsonBuilder().create();
							String result = response.toString();
							FriendsContainer friendsContainer = gson
									.fromJson(result, FriendsContainer.class);
							alFBFriendListCls = friendsContainer
									.getFbFriendListCls();
							friendsContainer
							.setFbFriendListCls(alFBFriendListCls);

							parsingProcess
							.onParsingFriendListComplete(alFBFriendListCls);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						VolleyLog.e(TAG, "Error: " + error.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AppController.getInstance().addToRequestQueue(jsonObjReq,
					tag_json_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On an ok status, saves the raw response as activity_response.json and then reports the
	 * parsed inbox list, so parseFbInboxActivityOffline can replay the last ok response.
	 */
	public void parseFbInboxActivity(String url) {
		try {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String status = response.getString("status");
								if (status.equalsIgnoreCase("ok")) 
								{
									Gson gson = new GsonBuilder().create();
									String result = response.toString();
									InputStream is = downloadHelper.getStreamFromString(result);
									// The save comes before parsing, so a response that fails to
									// parse is still cached.
									downloadHelper.CopyXmlFileFromServer(filename, is);
									ArrayList<ActivityInboxCls> alActivityInboxCls = new ArrayList<ActivityInboxCls>();
									ActivityRootContainer activityRootContainer = gson.fromJson(result,ActivityRootContainer.class);
									alActivityInboxCls = activityRootContainer.getActivityInboxCls();
									parsingProcess.onParsingActivityInboxListComplete(alActivityInboxCls);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try {
								VolleyLog.e(TAG, "Error: " + error.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the saved inbox file; when it is absent the callback still fires, with an empty list.
	 * Unlike the other methods, exceptions propagate to the caller.
	 */
	public void parseFbInboxActivityOffline() throws Exception {
		Gson gson = new GsonBuilder().create();
		ArrayList<ActivityInboxCls> alActivityInboxCls = new ArrayList<ActivityInboxCls>();
		// No separator is added between the parts, so the directory string must start and end with
		// its own slashes.
		File file = new File(Environment.getExternalStorageDirectory() + downloadHelper.getStrDirectory() + filename);
		if (file.exists()) 
		{
			FileInputStream fis = new FileInputStream(file);
			String result = downloadHelper.convertStreamToString(fis);
			ActivityRootContainer activityRootContainer = gson.fromJson(result,ActivityRootContainer.class);
			alActivityInboxCls = activityRootContainer.getActivityInboxCls();
		}
		parsingProcess.onParsingActivityInboxListComplete(alActivityInboxCls);
	}
	/**
	 * Passes either the status or an error message to onParsingLogin. For a reply such as
	 * {"status":"fail","error":{"message":"x"}}, getString returns the nested object's text, which
	 * is parsed again, and "x" is delivered.
	 */
	public void parseLoginResponse(String url) {
		try {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try 
							{
								String status = response.getString("status");
								if (status.equalsIgnoreCase("ok")) 
								{
									parsingProcess.onParsingLogin(status);
								}
								else
								{
									//error
									String error = response.getString("error");
									JSONObject objJSON = new JSONObject(error);
									String errorMsg = objJSON.getString("message");
							
									parsingProcess.onParsingLogin(errorMsg);
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try 
							{
								VolleyLog.e(TAG, "Error: " + error.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Saves the response encrypted as Version.json, then compares the first entry's version with
	 * the VERSION preference, which defaults to 3.0f. With 3.0 stored, a received 3.5 is saved and
	 * isNew is true; a received 3.0 leaves the preference as it is and gives false. A network
	 * error loads both offline story and video caches instead, and an exception while building the
	 * request propagates.
	 */
	public void parseVersion(String url) throws Exception {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Gson gson = new GsonBuilder().create();
					String result = response.toString();
					boolean isNew = false;
					VersionAdsContainer versionAdsContainer = gson.fromJson(result,VersionAdsContainer.class);

					String strEncrypt = Encryption.getInstance(context).encryptString(result);
					InputStream in = downloadHelper.getStreamFromString(strEncrypt);

					String strFilename = "Version.json";
					downloadHelper.CopyXmlFileFromServer(strFilename, in);

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					float fPrevVersion = sharedPreferences.getFloat("VERSION", 3.0f);

					ArrayList<VersionCls>	alVersion = versionAdsContainer.getVersionCls();
					// An empty version list throws here; the catch prints it and no callback
					// fires.
					float fReceivedVersion = alVersion.get(0).version;

					if (fReceivedVersion > fPrevVersion)
					{
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putFloat("VERSION", fReceivedVersion);
						editor.commit();
						isNew = true;
					}
					parsingProcessStories.onParsingVersionJsonComplete(isNew,versionAdsContainer);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					VolleyLog.e(TAG, "Error: " + error.getMessage());
					parse100StoriesContentOffline();				
					parseVideosOffline();				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				tag_json_obj); 
	}
	/**
	 * Does the same fetch and encrypted Version.json save as parseVersion but skips the version
	 * comparison, so isNew is false on both paths. On a network error the container is null, which
	 * still tells the caller that the request has ended.
	 */
	public void parseVersionWithAds(String url) {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Gson gson = new GsonBuilder().create();
					VersionAdsContainer versionAdsContainer;
					String result = response.toString();

					versionAdsContainer = gson.fromJson(result,
							VersionAdsContainer.class);

					String strEncrypt = Encryption.getInstance(context).encryptString(result);
					InputStream in = downloadHelper.getStreamFromString(strEncrypt);
					
					String strFilename = "Version.json";
					downloadHelper.CopyXmlFileFromServer(strFilename, in);
					
					parsingProcessStories.onParsingVersionJsonComplete(false,versionAdsContainer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				parsingProcessStories.onParsingVersionJsonComplete(false,null);
			}
		});
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				tag_json_obj);
	}
	/**
	 * Loads videos_v2.json the same way parse100StoriesContentOffline loads stories, then reports
	 * the video list and afterwards the habits from the same container.
	 */
	public void parseVideosOffline() 
	{
		try {

			Gson gson = new GsonBuilder().create();

			ArrayList<VideoCls> alVideoCls = new ArrayList<VideoCls>();
			VideoContainer videoContainer;
			File file = new File(Environment.getExternalStorageDirectory() + "/" + "Android" + "/" + "data" + "/"
					+ context.getApplicationContext().getPackageName() + "/" + "files" + "/" + "videos_v2.json");

			// A missing file is seeded from the asset; a failed copy and a file still missing
			// afterwards both report an error and stop.
			if (!file.exists()) {
				if (copyFileFromAssets("videos_v2.json")) {
					if (!file.exists()) {

						parsingProcessStories.onParsingError("Error occured.Please try again later.");
						return;
					}

				} else {
					parsingProcessStories.onParsingError("Error occured.Please try again later.");
					return;
				}
			}
				FileInputStream fis = new FileInputStream(file);
				String result = downloadHelper.convertStreamToString(fis);

				// Decrypts the text written by copyFileFromAssets or parseVideosOnline.
				result = encryptionHelper.decryptString(result);

				alVideoCls = new ArrayList<VideoCls>();
				videoContainer = gson.fromJson(result, VideoContainer.class);
				alVideoCls = videoContainer.getAlVideos();
				videoContainer.setAlVideos(alVideoCls);
				parsingProcessStories.onParsingVideosCompleted(alVideoCls);
			if(videoContainer==null)
				return;
			
			// Habits are reported only after the video list, through a separate callback.
			parsingProcessStories.onParsingHabbitsCompleted(videoContainer.getHabitsParent());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fetches the video JSON, saves it encrypted as videos_v2.json, then reports videos and
	 * habits; a network error falls back to parseVideosOffline.
	 */
	public void parseVideosOnline(String url) 
	{
		try {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url,
					null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						Gson gson = new GsonBuilder().create();
						String result = response.toString();
						ArrayList<VideoCls> alVideoCls = new ArrayList<VideoCls>();
						VideoContainer videoContainer = gson.fromJson(result,
								VideoContainer.class);
						alVideoCls = videoContainer.getAlVideos();
						videoContainer.setAlVideos(alVideoCls);

						String strFilename = "videos_v2.json";
						// The save comes before both callbacks, so an exception while encrypting
						// or saving skips them.
						downloadHelper.CopyXmlFileFromServer(strFilename, downloadHelper.getStreamFromString(encryptionHelper.encryptString(result)));

						parsingProcessStories.onParsingVideosCompleted(alVideoCls);
						if(videoContainer!=null)
						parsingProcessStories.onParsingHabbitsCompleted(videoContainer.getHabitsParent());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						VolleyLog.e(TAG, "Error: " + error.getMessage());
						parseVideosOffline();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AppController.getInstance().addToRequestQueue(jsonObjReq,
					tag_json_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A post that failed goes back into activities.txt, which NetworkChangeReceiver emptied when it
	 * sent the posts, so it is sent again when the network next returns.
	 */
	private void keepActivity(String strMsg) {
		try {
			// MODE_APPEND adds to the app-private file instead of replacing it.
			FileOutputStream fos = context.openFileOutput("activities.txt", Context.MODE_APPEND);
			// A # goes before the message only when the file already has content, so storing a
			// then b gives "a#b" with no leading or trailing separator.
			fos.write(((context.getFileStreamPath("activities.txt").length() > 0 ? "#" : "") + strMsg).getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts type LISTEN_SONG with strMsg as extra_data. Any outcome other than an ok status,
	 * whether another status, an unparsable body or a network error after the retry, passes strMsg
	 * to keepActivity.
	 */
	public void postActivity(String url,final String strMsg,final String PlayBlazerSecretKey) {
		try {
			StringRequest jsonReq = new StringRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String strResponse) {
							try 
							{
								JSONObject response = new JSONObject(strResponse);
								String strStatus = response.getString("status");
								Toast.makeText(context, "status Listening song " + strStatus,
												Toast.LENGTH_SHORT).show();
								// Returning here is the only path that skips keepActivity.
								if (strStatus.equalsIgnoreCase("ok"))
									return;
							} catch (Exception e) {
								e.printStackTrace();
							}
							keepActivity(strMsg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							keepActivity(strMsg);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("secret_key", PlayBlazerSecretKey);
					headers.put("type", "LISTEN_SONG");
					headers.put("extra_data", strMsg);
					return headers;
				}
			};

			jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			AppController.getInstance().addToRequestQueue(jsonReq,
					tag_json_arry);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
