/*
 * Robolectric tests of requests made through AppController's request queue and JsonParser, of
 * HttpResponseAdapter, and of the stories feed cache. Each test starts a StandInServer with a new
 * temporary directory and calls useAsProxy on it. Response bodies are given to the server with
 * put, and the requests it saw are read back with requests(). Callbacks append what they receive
 * to the shared got list, and waitFor idles the main looper until enough entries arrive.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.android.volley.Header;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brabelor.fiftytopnurseryrhymes.AppController;
import com.brabelor.helper.ParsingProcess;
import com.brabelor.helper.ParsingProcessStories;
import com.brabelor.parser.JsonParser;
import com.brabelor.template.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Requests through AppController's queue, HttpResponseAdapter and the encrypted feed cache. */
@RunWith(RobolectricTestRunner.class)
public class RequestsAndCacheTest {

	StandInServer server;
	/**
	 * Synchronized because callbacks add to it while the test thread reads its size and contents.
	 */
	List<Object> got = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0, Files.createTempDirectory("standin").toFile());
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
		// System properties are JVM-wide, so they are cleared here to keep them out of later
		// tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Waits up to 500 passes of 20 ms, about 10 seconds, for got to hold n entries. The last idle
	 * delivers anything posted during the final sleep.
	 */
	void waitFor(int n) throws InterruptedException {
		for (int i = 0; i < 500 && got.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The listener records the label followed by the response's "n" value: "other" with {"n":1}
	 * gives "other1". optInt gives 0 when n is missing.
	 */
	JsonObjectRequest get(final String label) {
		return new JsonObjectRequest(Method.GET, "http://feeds.example/feeds/t.json", null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject r) { got.add(label + r.optInt("n")); }
				}, null);
	}

	/** Through JsonParser: GET via the queue, the listener parses, the cache is ciphertext and reads back offline. */
	@Test
	public void fetchedStoriesFeedIsCachedEncryptedAndReadsBackOffline() throws Exception {
		server.put("/feeds/stories.json", ("{\"Root\":[{\"ContentId\":1,\"Title\":\"Hen and Fox\"},"
				+ "{\"ContentId\":2,\"Title\":\"Moon Cake\"}]}").getBytes("UTF-8"));
		ParsingProcessStories callback = new ParsingProcessStories() {
			public void onParsingStoriesComplete(ArrayList<StoriesCls> l) {
				StringBuilder b = new StringBuilder();
				for (StoriesCls s : l) b.append(s.getiContentId()).append(s.getStrsongName()).append(';');
				got.add(b.toString());
			}
			public void onParsingHabbitsCompleted(HabitsParent h) {}
			public void onParsingVideosCompleted(ArrayList<VideoCls> l) {}
			// Errors are recorded too, so a parse failure shows up as a wrong list in the
			// assertion rather than only as a timeout.
			public void onParsingError(String s) { got.add(s); }
			public void onParsingVersionJsonComplete(boolean b, VersionAdsContainer c) {}
		};
		AppController app = AppController.getInstance();
		new JsonParser(app, callback).parse100StoriesContentOnline("http://feeds.example/feeds/stories.json");
		waitFor(1);
		assertEquals(Arrays.asList("1Hen and Fox;2Moon Cake;"), got);
		assertTrue(server.requests().contains("GET /feeds/stories.json"));

		File cache = new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + app.getPackageName() + "/files/stories_v2.json");
		String onDisk = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
		// The title must not appear in plain text and the file must not parse as JSON, which shows
		// the cache is not stored as readable JSON.
		assertFalse(onDisk.contains("Hen"));
		try {
			new JSONObject(onDisk);
			fail("cache is readable as JSON");
		} catch (org.json.JSONException expected) {
		}

		// There is no waitFor here. The assertion expects the offline read to deliver before this
		// call returns, giving a second entry equal to the first.
		new JsonParser(app, callback).parse100StoriesContentOffline();
		assertEquals(got.get(0), got.get(1));
	}

	/** A POST StringRequest sends getParams() as a form: the social server needs secret_key from it. */
	@Test
	public void postSendsParamsAsForm() throws Exception {
		ParsingProcess callback = new ParsingProcess() {
			public void onParsingFriendListComplete(ArrayList<FBFriendListCls> l) {}
			public void onParsingLogin(String s) {}
			public void onParsingCreateUserProfile(String s) { got.add(s); }
			public void onParsingSetAccessTokenComplete(String s) {}
			public void onParsingActivityInboxListComplete(ArrayList<ActivityInboxCls> l) {}
		};
		new JsonParser(AppController.getInstance(), callback)
				.parseCreateUserProfile("http://social.example/v1/app/0/profile/fb/u7/new", "key7");
		waitFor(1);
		assertEquals(Arrays.asList("ok"), got);
		assertTrue(server.requests().contains("POST /v1/app/0/profile/fb/u7/new"));
		// The server must hold a profile for u7, the id in the request path.
		assertTrue(server.profiles().containsKey("u7"));
	}

	/** cancelPendingRequests cancels by tag; an empty tag is queued under AppController.TAG. */
	@Test
	public void cancelPendingRequestsCancelsByTag() throws Exception {
		server.put("/feeds/t.json", "{\"n\":1}".getBytes("UTF-8"));
		AppController app = AppController.getInstance();
		JsonObjectRequest tagged = get("tagged"), untagged = get("untagged"), other = get("other");
		app.addToRequestQueue(tagged, "stories");
		// An empty tag is expected to land under AppController.TAG, which is why cancelling that
		// tag below cancels this request.
		app.addToRequestQueue(untagged, "");
		app.addToRequestQueue(other, "videos");
		app.cancelPendingRequests("stories");
		app.cancelPendingRequests(AppController.TAG);
		assertTrue(tagged.isCanceled());
		assertTrue(untagged.isCanceled());
		assertFalse(other.isCanceled());
		// After the uncanceled response arrives, the extra sleep and idle give the canceled
		// requests time to show up, so the assertion shows they never do.
		waitFor(1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList((Object) "other1"), got);
	}

	/** HttpResponseAdapter gives an Apache response with the same status, headers and body; no body, no entity. */
	@Test
	public void httpResponseAdapterConvertsResponse() throws Exception {
		// A one-element array lets the anonymous adapter return whichever response the test sets
		// next, since captured locals cannot be reassigned.
		final com.android.volley.toolbox.HttpResponse[] next = new com.android.volley.toolbox.HttpResponse[1];
		HttpResponseAdapter adapter = new HttpResponseAdapter() {
			public com.android.volley.toolbox.HttpResponse fetchResponse(com.android.volley.Request<?> r, Map<String, String> h) {
				return next[0];
			}
		};
		next[0] = new com.android.volley.toolbox.HttpResponse(201, Arrays.asList(new Header("X-A", "1"),
				new Header("Content-Type", "text/plain")), 5, new ByteArrayInputStream("hello".getBytes()));
		// A null request is accepted because the overridden fetchResponse ignores it.
		HttpResponse r = adapter.performRequest(null, new HashMap<String, String>());
		assertEquals(201, r.getStatusLine().getStatusCode());
		assertEquals("1", r.getFirstHeader("X-A").getValue());
		assertEquals("text/plain", r.getFirstHeader("Content-Type").getValue());
		assertEquals(2, r.getAllHeaders().length);
		assertEquals("hello", EntityUtils.toString(r.getEntity()));
		assertEquals(5, r.getEntity().getContentLength());

		// This constructor takes no body, so the adapter must leave the entity null.
		next[0] = new com.android.volley.toolbox.HttpResponse(204, new ArrayList<Header>());
		r = adapter.performRequest(null, new HashMap<String, String>());
		assertEquals(204, r.getStatusLine().getStatusCode());
		assertNull(r.getEntity());
	}
}
