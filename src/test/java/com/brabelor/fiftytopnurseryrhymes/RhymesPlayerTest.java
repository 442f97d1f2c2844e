/*
 * Runs the rhyme flow from the rhymes list to the player controls under Robolectric. A click on
 * the second item of HomeAct's list starts ChromeSongsAct, which plays the rhyme through the
 * static WelcomeScreen.mediaPlayer and starts PlayerActivity for a result. Each pressed control
 * finishes PlayerActivity with a result code. press hands that code back to ChromeSongsAct with
 * receiveResult, and open then builds the next player ChromeSongsAct asked for, so every press is
 * followed by open before the next press.
 */
package com.brabelor.fiftytopnurseryrhymes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.fiftytopnurseryrhymes.activity.PlayerActivity;
import com.brabelor.mathoperations.activities.WelcomeScreen;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A rhyme from the rhymes grid plays in ChromeSongsAct, driven by PlayerActivity's results. */
@RunWith(RobolectricTestRunner.class)
public class RhymesPlayerTest {

    /**
     * The activity under test; press delivers every player result to it.
     */
    ChromeSongsAct chrome;
    /**
     * Intent of the latest player start, passed back in receiveResult so the result matches
     * ChromeSongsAct's request.
     */
    Intent playerIntent;

    @Before
    public void setUp() throws Exception {
        // DownloadManager holds a static singleton in its field "instance"; clearing it by
        // reflection keeps another test's manager from carrying over.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The shared player is static, so it is cleared for assertPlaying to see only players made
        // in this test.
        WelcomeScreen.mediaPlayer = null;
        // SplashActTest sets this static flag from its campaign feed, so it is reset here.
        AppConstants.bAudioAdActive = false;
        // Every source reports 65000 ms, which the player shows as "01:05": 65 s is 1 minute and 5
        // seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // No active network, so the app sees the device as offline for the whole test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Passes when the shared player's resource id is the song id of that index in
     * HomeAct.alAudioRhymes and it is playing.
     */
    private void assertPlaying(int rhyme) {
        assertEquals(HomeAct.alAudioRhymes.get(rhyme).getIsongIds(), shadowOf(WelcomeScreen.mediaPlayer).getSourceResId());
        assertTrue(WelcomeScreen.mediaPlayer.isPlaying());
    }

    /** The player ChromeSongsAct asked for, started with the intent it gave. */
    private PlayerActivity open() {
        // Consumes the next for-result start, so each call needs a fresh start from
        // ChromeSongsAct; with none queued, this line fails with a null pointer.
        playerIntent = shadowOf(chrome).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PlayerActivity.class, playerIntent).setup().get();
    }

    /** Presses a control of the player and hands its result back to ChromeSongsAct. */
    private void press(PlayerActivity player, int id, int code) {
        // The click must finish the player with the given code before the code is handed on.
        player.findViewById(id).performClick();
        assertTrue(player.isFinishing());
        assertEquals(code, shadowOf(player).getResultCode());
        shadowOf(chrome).receiveResult(playerIntent, code, null);
        // Drains tasks that ChromeSongsAct posts while it handles the result, so the assertions
        // see their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenRhymePlaysAndFollowsThePlayerControls() {
        // The looper is drained so the list is laid out and position 1 has a view holder.
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.xrecyclerRhymes)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        chrome = Robolectric.buildActivity(ChromeSongsAct.class, intent).setup().get();
        assertPlaying(1);

        PlayerActivity player = open();
        assertEquals(HomeAct.alAudioRhymes.get(1).getStrsongName(), text(player, R.id.xrhymesheadeing));
        assertEquals("01:05", text(player, R.id.xendtimer));

        // Codes as the player sets them: 104 next moves rhyme 1 to 2, 102 stops, 101 toggles
        // (stopped to playing, playing to paused, paused to playing), and 103 previous returns to
        // 1.
        press(player, R.id.nextsong, 104);
        assertPlaying(2);
        press(open(), R.id.imgbtnstop, 102);
        assertFalse(WelcomeScreen.mediaPlayer.isPlaying());
        press(open(), R.id.imgbtnplypause, 101);
        assertPlaying(2);
        press(open(), R.id.imgbtnplypause, 101);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(WelcomeScreen.mediaPlayer).getState());
        press(open(), R.id.imgbtnplypause, 101);
        assertPlaying(2);
        press(open(), R.id.previousong, 103);
        assertPlaying(1);

        // Once Back has closed the player, its time no longer updates.
        ActivityController<PlayerActivity> closed = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(chrome).getNextStartedActivityForResult().intent).setup();
        // Back, then the full lifecycle down to destroy.
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        String shown = text(closed.get(), R.id.xstarttimer);
        // The clock moves 3 s; an unchanged start timer shows that no update runs after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(closed.get(), R.id.xstarttimer));
    }
}
