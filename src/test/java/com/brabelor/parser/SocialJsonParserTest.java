/*
 * Exercises JsonParser's inbox and friend-list calls against a local server set up as HTTP proxy.
 * setUp posts two profiles, their tokens and one song activity each, so the server holds data to
 * read back. Parser results arrive through the ParsingProcess listener, which appends each list it
 * gets to inboxes or friendLists. await polls those lists while idling the main looper.
 * FriendsAdapter rows are then built from an inbox to check the names and messages shown.
 */
package com.brabelor.parser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabelor.adapter.FriendsAdapter;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.ParsingProcess;
import com.brabelor.template.ActivityInboxCls;
import com.brabelor.template.FBFriendListCls;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocialJsonParserTest {

    /**
     * The base URL; each call appends an endpoint path and, where needed, the key as a query
     * parameter.
     */
    static final String APP = "http://sandbox.api.playblazer.com/v1/app/0/";
    StandInServer server;
    Activity activity;
    /**
     * Each finished callback adds one list, so index 0 holds the first result delivered.
     */
    final List<ArrayList<ActivityInboxCls>> inboxes = new ArrayList<>();
    final List<ArrayList<FBFriendListCls>> friendLists = new ArrayList<>();

    /**
     * Only the inbox and friend-list callbacks record anything; the other callbacks do nothing.
     */
    final ParsingProcess listener = new ParsingProcess() {
        public void onParsingFriendListComplete(ArrayList<FBFriendListCls> l) { friendLists.add(l); }
        public void onParsingLogin(String s) { }
        public void onParsingCreateUserProfile(String s) { }
        public void onParsingSetAccessTokenComplete(String s) { }
        public void onParsingActivityInboxListComplete(ArrayList<ActivityInboxCls> l) { inboxes.add(l); }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        server.useAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        post("profile/fb/7/new", "first_name=Ann&last_name=Lee");
        post("profile/fb/8/new", "first_name=Bob&last_name=Ray");
        post("social/graph/fb/7/token", "token=t7");
        post("social/graph/fb/8/token", "token=t8");
        post("activity/fb/7/post", "type=LISTEN_SONG&extra_data=Twinkle");
        post("activity/fb/8/post", "type=LISTEN_SONG&extra_data=Listening%20to%20Baa%20Baa");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(APP + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // Every form starts with secret_key=k; the friend-list test shows that a request without
        // the key is refused.
        out.write(("secret_key=k&" + form).getBytes("UTF-8"));
        out.close();
        // Reading the response completes the request, and an error status makes it throw
        // IOException, which fails setUp.
        c.getInputStream().close();
    }

    private void await(List<?> answers) throws InterruptedException {
        // Waits up to 250 tries of 20 ms, about 5 seconds, idling the main looper so results
        // posted there reach the listener. On timeout it returns quietly, leaving the next
        // assertion to fail.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String row(FriendsAdapter adapter, int position, int id) {
        // Builds a fresh row with no convertView inside a throwaway parent, then reads one
        // TextView's text.
        return ((TextView) adapter.getView(position, null, new FrameLayout(activity)).findViewById(id)).getText().toString();
    }

    @Test
    public void inboxIsCachedAndShownAndFriendsArrive() throws Exception {
        new JsonParser(activity, listener).parseFbInboxActivity(APP + "activity/fb/7/inbox?secret_key=k");
        await(inboxes);
        // The online inbox call must deliver both posted activities.
        assertEquals(2, inboxes.get(0).size());

        // The offline call reads what the online call cached, and its list lands at index 1.
        new JsonParser(activity, listener).parseFbInboxActivityOffline();
        FriendsAdapter adapter = new FriendsAdapter(activity, inboxes.get(1));
        // Bob's activity, posted last in setUp, comes first. Ann's bare extra data is shown with a
        // "Listening song" prefix, while Bob's full message is shown as posted.
        assertEquals("Bob Ray", row(adapter, 0, R.id.xtxtvwFbProfileName));
        assertEquals("Listening to Baa Baa", row(adapter, 0, R.id.xtxtvwMsg));
        assertEquals("Ann Lee", row(adapter, 1, R.id.xtxtvwFbProfileName));
        assertEquals("Listening song Twinkle", row(adapter, 1, R.id.xtxtvwMsg));
        // An inbox item, with its creator, can travel as a Serializable extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(inboxes.get(1).get(0));

        JsonParser parser = new JsonParser(activity, listener);
        // One parser sends a request without the key and then one with it.
        parser.parseFbFriendList(APP + "social/graph/fb/7/friends");
        parser.parseFbFriendList(APP + "social/graph/fb/7/friends?secret_key=k");
        await(friendLists);
        // The extra wait gives the keyless request time to report as well, so the count below
        // would catch a second list.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The first request, refused for its missing key, hands nothing on.
        assertEquals(1, friendLists.size());
        assertEquals("Bob", friendLists.get(0).get(0).getStrFirstName());
        // User 7's only expected friend is user 8, Bob.
        assertEquals("8", friendLists.get(0).get(0).getStrFbUserid());
    }

    @Test
    public void offlineWithoutCacheHandsOnAnEmptyInbox() throws Exception {
        // With no earlier online call there is nothing cached, yet the listener is still called,
        // with an empty list.
        new JsonParser(activity, listener).parseFbInboxActivityOffline();
        assertEquals(0, inboxes.get(0).size());
    }
}
