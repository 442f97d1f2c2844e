/*
 * Robolectric tests of TwitterManager and its dialogs against a local HTTP server. setUp starts
 * the server on a free port and registers it as the proxy for the app's requests. The first test
 * walks the whole flow: sign-in in TwitterDialog's WebView, posting the pending message, the
 * stored TwitterSession, a refused repeat of the same text, and logout clearing the token. The
 * second test checks the post dialogs' input limits and confirms that no request reaches the
 * server.
 */
package com.android.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.fiftytopnurseryrhymes.SocialBundle;

import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterManagerTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, so no fixed port is needed.
        server = StandInServer.start(0);
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 250 times, 20 ms apart (about 5 seconds), and idles the main looper each time
     * so posted dialogs and toasts run. On timeout it returns quietly and leaves the failure to
     * the assertion that follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View tweetButton() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.bt_twitter_post_tweet);
    }

    /**
     * Waits for the post dialog's Tweet button and clears old toasts so the second wait only sees
     * the result of this click. It then returns that toast text.
     */
    private static String tweet() throws InterruptedException {
        await(() -> tweetButton() != null);
        ShadowToast.reset();
        tweetButton().performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void authorizesPostsRefusesDuplicateAndLogsOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwitterManager manager = new TwitterManager(activity, new SocialBundle());
        manager.setPendingMessage("Listening to Twinkle Twinkle");
        manager.startAuthorization();
        await(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog);

        // The sign-in page the dialog loaded sends the browser on to the callback URL.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.wv_twitter_auth);
        String authUrl = shadowOf(page).getLastLoadedUrl();
        // Fetches the sign-in page directly and adds a screen_name, which is later expected as the
        // session's username. The first href on the page is the redirect taken next.
        String html = new Scanner(new URL(authUrl + "&screen_name=ann_lee").openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Passing the link to the WebViewClient acts as the browser following it; the client is
        // expected to catch the callback URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        assertEquals("Status updated on twitter.", tweet());
        assertEquals("ann_lee", new TwitterSession(activity).getUsername());
        assertEquals("Listening to Twinkle Twinkle", server.tweets().get(0));
        // The activity is expected to finish after a successful post.
        assertTrue(activity.isFinishing());

        // A manager on a fresh activity reads the stored session, so it is authenticated without a
        // second sign-in.
        TwitterManager resumed = new TwitterManager(Robolectric.buildActivity(Activity.class).setup().get(), new SocialBundle());
        assertTrue(resumed.isAuthenticated());
        resumed.resumePosting("Listening to Twinkle Twinkle");
        // Posting the same text again is refused, and the expected message includes a trailing
        // space.
        assertEquals("Whoops! You already tweeted that... ", tweet());

        resumed.logout();
        assertNull(new TwitterSession(activity).getAccessToken());
        assertFalse(resumed.isAuthenticated());
    }

    @Test
    public void overlongAndBlankMessagesAreNotTweeted() {
        TwitterManager manager = new TwitterManager(Robolectric.buildActivity(Activity.class).setup().get(), new SocialBundle());
        manager.showPostDialog("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.et_twitter_status_message);
        // new char[141] holds 141 NUL characters, and replacing them gives 141 'a's. That is one
        // over the 140 limit, so the counter shows the warning and Tweet is disabled.
        message.setText(new String(new char[141]).replace('\0', 'a'));
        assertEquals("Message limit is 140 character.",
                ((TextView) dialog.findViewById(R.id.tv_twitter_character_count)).getText().toString());
        assertFalse(tweetButton().isEnabled());

        // Three spaces count as blank: a toast explains, the dialog stays open, and no request is
        // sent.
        message.setText("   ");
        tweetButton().performClick();
        assertEquals("Blank message can not be tweeted.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(server.requests().isEmpty());

        // The compact dialog: the form's third row is the message, its fourth holds count and Tweet.
        manager.showCompactPostDialog("");
        // The compact form is reached by child position under android.R.id.custom, so reordering
        // its rows breaks this test.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(2)).setText(new String(new char[141]).replace('\0', 'a'));
        assertFalse(((ViewGroup) form.getChildAt(3)).getChildAt(1).isEnabled());
    }
}
