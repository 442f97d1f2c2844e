/*
 * Drives the home screen under Robolectric against a local test server used as HTTP proxy, opened
 * the way a user would from SelectActivity's learn-and-listen button. setUp resets the static
 * progress map, the audio-ad flag and the download manager singleton. openHome waits until the
 * stories and videos grids are filled, names reads each cell's text, and goOffline removes the
 * active network. Tests cover bundled versus server feeds and their encrypted cache, version
 * checks, a missing feed, and a download percent from a stalling socket. They also cover habit
 * dialogs, video play or download, and the audio ad's playback, click, saving, closing and
 * recreation.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.fiftytopnurseryrhymes.activity.SelectActivity;
import com.brabelor.mathoperations.utilities.Encryption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActTest {

	StandInServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		server.useAsProxy();
		app = RuntimeEnvironment.getApplication();
		// The map is static, so progress left by an earlier test would otherwise show up.
		HomeAct.progressMap.clear();
		AppConstants.bAudioAdActive = false;
		// The download manager is a process singleton: every test is a fresh process here.
		Field instance = DownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private HomeAct openHome() throws Exception {
		SelectActivity select = Robolectric.setupActivity(SelectActivity.class);
		select.findViewById(R.id.select_iv_learn_listen).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(HomeAct.class.getName(), intent.getComponent().getClassName());
		// HomeAct is started with the intent SelectActivity produced, so the extras it set are
		// kept.
		final HomeAct home = Robolectric.buildActivity(HomeAct.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(home, R.id.xrecyclerStories).size() > 0 && names(home, R.id.xgridVideos).size() > 0;
			}
		});
		return home;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of 20 ms real sleep plus 50 ms of looper time, so both background
		// threads and posted tasks make progress; the final assert fails the test if the condition
		// never held.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(condition.call());
	}

	/** The names the cells of a grid show. */
	private static List<String> names(HomeAct home, int gridId) {
		ViewGroup grid = (ViewGroup) home.findViewById(gridId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Rhymes and habits cells each use their own text view id; stories and videos use
			// xtxtvwName.
			View name = grid.getChildAt(i).findViewById(gridId == R.id.xrecyclerRhymes ? R.id.xtxtvwGridItem
					: gridId == R.id.xrecyclerHabits ? R.id.tv_habbit_name : R.id.xtxtvwName);
			names.add(((TextView) name).getText().toString());
		}
		return names;
	}

	private void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static View cell(HomeAct home, int gridId, int position) {
		// Throws NullPointerException when the position has no bound holder, so it works only for
		// cells currently laid out.
		return ((RecyclerView) home.findViewById(gridId)).findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void offlineShowsTheBundledContentAndOpensAbout() throws Exception {
		goOffline();
		HomeAct home = openHome();

		// Offline, four bundled rhymes, three stories, three habits and five videos appear, and no
		// feed is requested.
		assertEquals(Arrays.asList("Twinkle Twinkle Little Star", "Baa Baa Black Sheep", "Humpty Dumpty", "Jack and Jill"),
				names(home, R.id.xrecyclerRhymes));
		assertEquals(Arrays.asList("The Thirsty Crow", "The Lion and the Mouse", "The Fox and the Grapes"),
				names(home, R.id.xrecyclerStories));
		assertEquals(Arrays.asList("Morning", "Mealtime", "Bedtime"), names(home, R.id.xrecyclerHabits));
		assertEquals(5, names(home, R.id.xgridVideos).size());
		assertEquals("Wheels on the Bus", names(home, R.id.xgridVideos).get(0));
		assertFalse(server.requests().toString().contains("/feeds/"));

		home.findViewById(R.id.xbtnAbout).performClick();
		assertEquals(AboutusAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionShowsTheServerFeedsAndCachesThemEncrypted() throws Exception {
		HomeAct home = openHome();

		// With no stored VERSION the v2 feeds are fetched, adding a fourth story and a sixth
		// video.
		assertEquals("The Tortoise and the Hare", names(home, R.id.xrecyclerStories).get(3));
		assertEquals("Hickory Dickory Dock", names(home, R.id.xgridVideos).get(5));
		// The cached feeds are read back from the app's folder on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files");
		for (String feed : new String[] { "stories_v2.json", "videos_v2.json" }) {
			String cached = new String(Files.readAllBytes(new File(dir, feed).toPath()), "UTF-8");
			String served = new String(Files.readAllBytes(new File("stubs/server/files/feeds/" + feed).toPath()), "UTF-8");
			// Cached text must not show the plain titles, and its decryption must equal the served
			// JSON; both go through JSONObject.toString so whitespace differences don't matter.
			assertFalse(cached.contains("Tortoise") || cached.contains("Hickory"));
			assertEquals(new org.json.JSONObject(served).toString(),
					new org.json.JSONObject(Encryption.getInstance(app).decryptString(cached)).toString());
		}
	}

	@Test
	public void versionNotNewerKeepsTheBundledFeeds() throws Exception {
		// With a stored VERSION of 3.1 only the version file is fetched and the bundled 3 stories
		// and 5 videos stay.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("VERSION", 3.1f).commit();
		HomeAct home = openHome();

		assertEquals(3, names(home, R.id.xrecyclerStories).size());
		assertEquals(5, names(home, R.id.xgridVideos).size());
		assertTrue(server.requests().toString().contains("/feeds/stories_version.json"));
		assertFalse(server.requests().toString().contains("stories_v2.json"));
	}

	@Test
	public void storiesFeedMissingAfterNewerVersionShowsTheBundledStories() throws Exception {
		server.stop();
		// A fresh root holds only the version file and the videos feed, so stories_v2.json is
		// asked for but missing.
		File root = Files.createTempDirectory("standin").toFile();
		new File(root, "feeds").mkdir();
		for (String feed : new String[] { "stories_version.json", "videos_v2.json" }) {
			Files.copy(new File("stubs/server/files/feeds/" + feed).toPath(), new File(root, "feeds/" + feed).toPath());
		}
		server = StandInServer.start(0, root);
		server.useAsProxy();
		HomeAct home = openHome();

		assertEquals(Arrays.asList("The Thirsty Crow", "The Lion and the Mouse", "The Fox and the Grapes"),
				names(home, R.id.xrecyclerStories));
		assertTrue(server.requests().toString().contains("stories_v2.json"));
	}

	@Test
	public void storyBeingDownloadedShowsItsPercent() throws Exception {
		final HomeAct home = openHome();
		// A media host that sends 400 bytes of 1000 and then waits.
		final ServerSocket stalling = new ServerSocket(0);
		final List<Socket> sockets = new ArrayList<Socket>();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Reads the request headers up to the blank line before answering; each socket
					// is kept so the finally block can close it.
					while (true) {
						Socket socket = stalling.accept();
						sockets.add(socket);
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						while (!in.readLine().isEmpty()) {
						}
						OutputStream out = socket.getOutputStream();
						out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
						out.write(new byte[400]);
						out.flush();
					}
				} catch (Exception e) {
				}
			}
		}).start();
		// Pointing the proxy port at the stalling socket sends the story download there instead of
		// to the test server.
		System.setProperty("http.proxyPort", "" + stalling.getLocalPort());
		try {
			cell(home, R.id.xrecyclerStories, 1).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					RecyclerView.ViewHolder holder = ((RecyclerView) home.findViewById(R.id.xrecyclerStories)).findViewHolderForAdapterPosition(1);
					View cell = holder == null ? null : holder.itemView;
					// 400 of 1000 bytes gives 40%. The holder is looked up again each round
					// because the list may rebind the cell.
					return cell != null && ((TextView) cell.findViewById(R.id.xtxtvwProgress)).getText().toString().equals("40%")
							&& cell.findViewById(R.id.xlinlayProgress).getVisibility() == View.VISIBLE;
				}
			});
			// The rest of the body never arrives, so the manager still reports the download as in
			// progress.
			assertEquals(DownloadManager.Status.IN_PROGRESS, HomeAct.downloadManager.getStatus(HomeAct.alRhymes.get(1).getStrSongUrl()));
		} finally {
			stalling.close();
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}

	@Test
	public void habitCategoryShowsItsTexts() throws Exception {
		goOffline();
		HomeAct home = openHome();

		// Position 1 in the habits list is Mealtime, whose two texts the dialog lists.
		cell(home, R.id.xrecyclerHabits, 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mealtime", shadowOf(dialog).getTitle().toString());
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("Wash your hands before eating.", dialog.getListView().getAdapter().getItem(0));
		assertEquals("Say thank you for your food.", dialog.getListView().getAdapter().getItem(1));
	}

	@Test
	public void firstVideoPlaysFifthDownloadsThenPlays() throws Exception {
		HomeAct home = openHome();
		GridView videos = (GridView) home.findViewById(R.id.xgridVideos);

		// The first video opens straight from its server URL without a download.
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://media.example/media/videos/video1.mp4", play.getDataString());

		final String url = "http://media.example/media/videos/video5.mp4";
		// Clicking the fifth video starts no activity but downloads it; after it completes, a
		// second click plays the local file, whose bytes must match the served one.
		videos.performItemClick(videos.getChildAt(4), 4, 4);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HomeAct.downloadManager.getStatus(url) == DownloadManager.Status.COMPLETE;
			}
		});
		videos.performItemClick(videos.getChildAt(4), 4, 4);
		play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		File file = new File(play.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/media/videos/video5.mp4").toPath()),
				Files.readAllBytes(file.toPath()));
	}

	/** Turns the audio ad on; its 5 s stream takes preparationDelayMs to prepare. Returns its URL. */
	private String activateAudioAd(int preparationDelayMs) {
		// HomeAct reads these static settings when it opens; MediaInfo gives the ad's data source
		// a 5000 ms duration and the given preparation delay in ShadowMediaPlayer.
		AppConstants.bAudioAdActive = true;
		AppConstants.strAudioAdUrl = "http://media.example/media/audio_ad.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.strAudioAdUrl), new ShadowMediaPlayer.MediaInfo(5000, preparationDelayMs));
		return AppConstants.strAudioAdUrl;
	}

	@Test
	public void audioAdPlaysShowsTimesSavesOpensClickAndCloses() throws Exception {
		final String url = activateAudioAd(0);
		AppConstants.strAudioAdClickUrl = "http://campaign.example/offer";
		final HomeAct home = openHome();

		final BrandAudioAdDialog ad = (BrandAudioAdDialog) home.getSupportFragmentManager().findFragmentByTag(BrandAudioAdDialog.TAG);
		assertEquals(DataSource.toDataSource(url), shadowOf(BrandAudioAdDialog.adPlayer).getDataSource());
		assertTrue(BrandAudioAdDialog.adPlayer.isPlaying());
		// Two seconds of looper time advance the shadow player, so a position of 2000 ms makes the
		// start label "00:02".
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(BrandAudioAdDialog.adPlayer.getCurrentPosition() >= 2000);
		assertEquals("00:0" + BrandAudioAdDialog.adPlayer.getCurrentPosition() / 1000,
				((TextView) ad.getView().findViewById(R.id.tv_start_time)).getText().toString());
		// The 5000 ms duration is shown as "00:05".
		assertEquals("00:05", ((TextView) ad.getView().findViewById(R.id.tv_end_time)).getText().toString());

		ad.getView().findViewById(R.id.ll_ad_container).performClick();
		Intent click = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, click.getAction());
		assertEquals("http://campaign.example/offer", click.getDataString());

		// The ad's audio is also downloaded and saved as audio_ad.mp3.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HomeAct.downloadManager.getStatus(url) == DownloadManager.Status.COMPLETE;
			}
		});
		assertTrue(HomeAct.downloadManager.getFilePath(url).endsWith("/audio_ad.mp3"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/media/audio_ad.mp3").toPath()),
				Files.readAllBytes(new File(HomeAct.downloadManager.getFilePath(url)).toPath()));
		// Playback has stopped by now; starting it again and running 5000 ms plays it to the end,
		// after which the dialog is gone.
		assertFalse(BrandAudioAdDialog.adPlayer.isPlaying());
		BrandAudioAdDialog.adPlayer.start();
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(null, home.getSupportFragmentManager().findFragmentByTag(BrandAudioAdDialog.TAG));

		// The saved file is gone when the ad comes again, on a version that is not newer.
		new File(HomeAct.downloadManager.getFilePath(url)).delete();
		AppConstants.bNewVersion = false;
		HomeAct again = Robolectric.buildActivity(HomeAct.class).setup().get();
		ShadowLooper.idleMainLooper();
		// With the file deleted and no newer version, no ad dialog is added.
		assertNull(again.getSupportFragmentManager().findFragmentByTag(BrandAudioAdDialog.TAG));
	}

	@Test
	public void audioAdClosedBeforeItPlaysStaysSilentAndClosesItselfOfflineNextTime() throws Exception {
		// A 60 s preparation delay keeps the player from being ready when the close button is
		// pressed.
		activateAudioAd(60000);
		HomeAct home = openHome();
		MediaPlayer first = BrandAudioAdDialog.adPlayer;
		// ASSERT makes any call on the player in an invalid state fail the test.
		shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		((BrandAudioAdDialog) home.getSupportFragmentManager().findFragmentByTag(BrandAudioAdDialog.TAG))
				.getView().findViewById(R.id.iv_close).performClick();
		// 61 s passes the 60 s preparation; the first player must still not be started.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

		goOffline();
		HomeAct again = Robolectric.buildActivity(HomeAct.class).setup().get();
		ShadowLooper.idleMainLooper();
		// On the next offline launch no ad dialog appears.
		assertNull(again.getSupportFragmentManager().findFragmentByTag(BrandAudioAdDialog.TAG));
	}

	@Test
	public void audioAdIsNotShownAgainWhenTheScreenTurns() throws Exception {
		activateAudioAd(0);
		// recreate() rebuilds the activity as a screen turn would; exactly one ad dialog must
		// exist afterwards.
		HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().recreate().get();
		ShadowLooper.idleMainLooper();

		int ads = 0;
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			ads += fragment instanceof BrandAudioAdDialog ? 1 : 0;
		}
		assertEquals(1, ads);
		// Six seconds outlast the 5 s ad, after which the dialog has removed itself.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertNull(home.getSupportFragmentManager().findFragmentByTag(BrandAudioAdDialog.TAG));
	}
}
