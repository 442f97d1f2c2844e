/*
 * Tests SongStoriesScreen playing stories that the real DownloadManager fetched from a
 * StandInServer serving 13 small files. setUp rebuilds the manager singleton and hands it and the
 * story list to HomeAct's statics. download queues URLs and polls until each is COMPLETE. open
 * builds the screen with the list and a position, and click presses a control and drains the
 * looper. Playback is checked through the shared WelcomeScreen.mediaPlayer, and every source
 * reports 5 s so moving the clock can reach a story's end.
 */
package com.brabelor.fiftytopnurseryrhymes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.checknetwork.NetworkChangeReceiver;
import com.brabelor.dm.DownloadManager;
import com.brabelor.helper.Constant;
import com.brabelor.mathoperations.activities.WelcomeScreen;
import com.brabelor.template.StoriesCls;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/** The story player over stories downloaded through the download manager. */
@RunWith(RobolectricTestRunner.class)
public class StoryPlayerTest {

    /**
     * Handed to the server when it starts; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    DownloadManager dm;
    ArrayList<StoriesCls> stories = new ArrayList<>();
    SongStoriesScreen screen;
    ActivityController<SongStoriesScreen> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0, tmp.getRoot());
        server.useAsProxy();
        // The static singleton is cleared so getInstance builds a fresh manager for this test.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        dm = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // HomeAct gets the same manager, so the screen and the test see the same download status
        // and file paths.
        HomeAct.downloadManager = dm;
        // HomeAct.alRhymes points at this list, which the loop below fills.
        HomeAct.alRhymes = stories;
        // The static index could carry over from another test.
        Constant.iIndex = 0;
        WelcomeScreen.mediaPlayer = null;
        // A 5000 ms length shows as "00:05" and lets a 5.5 s clock move pass a story's end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Thirteen stories with ids 100 to 112, each served as its own four-byte file whose last
        // byte is its index.
        for (int i = 0; i < 13; i++) {
            StoriesCls story = new StoriesCls();
            story.setiContentId(100 + i);
            story.setStrsongName("Story " + i);
            story.setStrLyrics("Lyrics of story " + i);
            story.setStrSongUrl("http://feeds.example/feeds/stories/story" + i + ".mp3");
            server.put("/feeds/stories/story" + i + ".mp3", new byte[] {1, 2, 3, (byte) i});
            stories.add(story);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(int... indexes) throws Exception {
        for (int i : indexes)
            dm.addToDownloadManagerList(url(i));
        // Up to 500 rounds of 20 ms, about 10 s; idle lets the manager's main-thread callbacks
        // run, and a failure lists the requests the server saw.
        for (int n = 0; n < 500; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (int i : indexes)
                done &= dm.getStatus(url(i)) == DownloadManager.Status.COMPLETE;
            if (done)
                return;
            Thread.sleep(20);
        }
        fail("stories not downloaded: " + server.requests());
    }

    private String url(int i) {
        return stories.get(i).getStrSongUrl();
    }

    /** Opens the story at a grid position the way HomeAct's stories grid does. */
    private void open(int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SongStoriesScreen.class);
        // The list and the position are passed as the stories grid passes them, with the position
        // as a string.
        i.putParcelableArrayListExtra("com.brabelor.5050NurseryRhymesStories.SONG_LIST", stories);
        i.putExtra("index", String.valueOf(position));
        controller = Robolectric.buildActivity(SongStoriesScreen.class, i).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(int i) {
        // The source must be the downloaded file's local path, not the remote URL.
        assertEquals(Uri.parse(dm.getFilePath(url(i))), shadowOf(WelcomeScreen.mediaPlayer).getSourceUri());
        assertTrue(WelcomeScreen.mediaPlayer.isPlaying());
        assertEquals("Story " + i, ((TextView) screen.findViewById(R.id.xrhymesheadeing)).getText().toString());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playsChosenStoryThenNextPreviousAndStop() throws Exception {
        download(0, 1, 2);
        open(1);
        assertPlaying(1);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        boolean lyricsShown = false;
        // Pages beside the current one are also children of the pager, so every child's first view
        // is searched for the lyrics.
        for (int c = 0; c < pager.getChildCount(); c++)
            lyricsShown |= ((TextView) ((ViewGroup) pager.getChildAt(c)).getChildAt(0)).getText().toString().equals("Lyrics of story 1");
        assertTrue(lyricsShown);
        assertEquals("00:05", text(R.id.xendtimer));
        // Two seconds on the clock show as "00:02" on the start timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(R.id.xstarttimer));

        click(R.id.nextsong);
        assertPlaying(2);
        click(R.id.previousong);
        assertPlaying(1);

        // Stop resets both timers to "00:00".
        click(R.id.imgbtnstop);
        assertFalse(WelcomeScreen.mediaPlayer.isPlaying());
        assertEquals("00:00", text(R.id.xstarttimer));
        assertEquals("00:00", text(R.id.xendtimer));
        // Play after a stop starts the same story again.
        click(R.id.imgbtnplypause);
        assertPlaying(1);

        // The network receiver is registered while the screen runs and unregistered when it
        // pauses.
        assertTrue(networkReceiverRegistered());
        controller.pause();
        assertFalse(networkReceiverRegistered());

        // Back leaves the story playing; opening another one stops it.
        MediaPlayer first = WelcomeScreen.mediaPlayer;
        screen.onBackPressed();
        open(2);
        assertPlaying(2);
        // Opening another story leaves the earlier player not STARTED.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
    }

    private boolean networkReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof NetworkChangeReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
                return true;
        return false;
    }

    @Test
    public void repeatDisablesSkippingAndStartsTheStoryAgainAtItsEnd() throws Exception {
        download(0, 1, 2);
        open(1);
        // With repeat on, next and previous are disabled.
        click(R.id.xbtnrepet);
        assertFalse(screen.findViewById(R.id.nextsong).isEnabled());
        assertFalse(screen.findViewById(R.id.previousong).isEnabled());
        // 5.5 s passes the 5 s end; the same story starts again, so its position is back under 1
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertPlaying(1);
        assertTrue(WelcomeScreen.mediaPlayer.getCurrentPosition() < 1000);

        // With repeat off, the end of story 1 moves on to story 2.
        click(R.id.xbtnrepet);
        assertTrue(screen.findViewById(R.id.nextsong).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertPlaying(2);
    }

    @Test
    public void nextSkipsAStoryPastTheFirstTenThatIsNotDownloaded() throws Exception {
        // Only stories 10 and 12 are downloaded, so next from 10 passes over 11 and plays 12.
        download(10, 12);
        open(10);
        assertPlaying(10);
        click(R.id.nextsong);
        assertPlaying(12);
    }
}
