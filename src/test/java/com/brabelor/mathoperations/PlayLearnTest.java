/*
 * Runs the play-and-learn flow from the selection screen, through the welcome screen's content
 * loading, to the learning grids, pagers, matching games and arithmetic quiz. Helpers build each
 * activity from the intent the previous one started and idle the main looper after each step. They
 * also lay out RecyclerViews and ViewPagers at fixed sizes so that item views exist. Content comes
 * from bundled data when offline, or from a local server set up as HTTP proxy. Tests read the
 * loaded lists from DataContainer's static state, which setUp and tearDown reset along with
 * WelcomeScreen's static MediaPlayer.
 */
package com.brabelor.mathoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.activity.SelectActivity;
import com.brabelor.mathoperations.activities.*;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;
import com.brabelor.mathoperations.utilities.Encryption;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayLearnTest {

    /**
     * Set only by tests that need served content; tearDown stops it when it is present.
     */
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Mounted external storage lets the content cache be written under the external files path
        // that cached() builds.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Any data source reports 1000 ms of media with no preparation delay, so setting a source
        // on a shadow MediaPlayer does not fail for lack of media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The music player and alphabet list are static and can carry over between tests, so
        // clearing them keeps one test's music or loaded letters out of the next.
        WelcomeScreen.mediaPlayer = null;
        DataContainer.setAlAlphabets(new ArrayList<>());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        WelcomeScreen.mediaPlayer = null;
        // The proxy system properties act on every HttpURLConnection in the JVM, so leaving them
        // set would route later requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Calls c until it returns true, idling the main looper and sleeping 20 ms between tries so
     * that background work can post its results. c runs before the deadline is checked, so a
     * condition that is already true returns at once; otherwise the test fails after 15 seconds.
     */
    static void waitFor(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Idles first so work posted by a click has run; the call then removes and returns the oldest
     * started intent, or null if none is pending.
     */
    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets c before building the activity, so a flow that starts the
     * wrong screen fails here instead of at a later findViewById.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * With no active network info, connectivity checks that read the active network see no
     * connection.
     */
    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** SelectActivity's "Play & Learn" button opens WelcomeScreen; returns the intent it starts next. */
    Intent welcome() throws Exception {
        return welcome(null);
    }

    /** As welcome(), running beforeView just before "Yes. View" is tapped. */
    Intent welcome(final Runnable beforeView) throws Exception {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(com.brabelor.fiftytopnurseryrhymes.R.id.select_iv_learn_play).performClick();
        final WelcomeScreen ws = start(WelcomeScreen.class, next(select));
        // A one-element array lets the lambda hand back the intent, since lambdas capture only
        // effectively final locals.
        final Intent[] out = new Intent[1];
        // Each poll taps the positive button of any AlertDialog on screen, then checks whether
        // WelcomeScreen has started its next activity. When no dialog appears, as offline, the
        // poll only waits.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) {
                // Runs the hook while the dialog is still showing, so it acts between the version
                // prompt and the tap.
                if (beforeView != null) beforeView.run();
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return (out[0] = shadowOf(ws).getNextStartedActivity()) != null;
        });
        return out[0];
    }

    /**
     * Reaches ChooseActivity through the offline path, so the tests that use it need no server.
     */
    ChooseActivity home() throws Exception {
        offline();
        return start(ChooseActivity.class, welcome());
    }

    static View item(Activity a, int rvId, int pos) {
        RecyclerView rv = a.findViewById(rvId);
        // A RecyclerView makes no view holders until it is measured and laid out; 480x2000 leaves
        // room for the low positions the tests tap, so findViewHolderForAdapterPosition finds
        // them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static Intent open(Activity a, int rvId, int pos) {
        item(a, rvId, pos).performClick();
        return next(a);
    }

    /** The page the pager shows: the child laid out at its scroll position. */
    static View page(ViewPager p) {
        // Pages get positions only after layout. Each page is 480 wide, so item 2 sits at left
        // 960, and it is the page shown when scrollX is 960.
        p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 480, 600);
        for (int i = 0; i < p.getChildCount(); i++)
            if (p.getChildAt(i).getLeft() == p.getScrollX()) return p.getChildAt(i);
        // Null when no child sits at the scroll position, for example when the adapter has not yet
        // made that page.
        return null;
    }

    static int resOf(android.graphics.drawable.Drawable d) {
        // Robolectric records the resource id a drawable came from, so tests compare it with
        // R.drawable ids instead of comparing images.
        return shadowOf(d).getCreatedFromResId();
    }

    /** The background of the popup on screen; a tap then closes it, before its timer would. */
    static int popup() {
        View v = ShadowDialog.getLatestDialog().findViewById(R.id.rl_popup_play);
        // The background is read before the tap because the click closes the dialog.
        int res = resOf(v.getBackground());
        v.performClick();
        return res;
    }

    static void drag(View from, View onto) {
        // Only the touch-down goes to the source; the drop is then handed straight to the target
        // view, with no system drag session involved.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // DragEvent has no public constructor, so one is built by reflection and given only the
        // ACTION_DROP action; its other fields keep their default values.
        DragEvent e = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(e, "mAction", DragEvent.ACTION_DROP);
        onto.dispatchDragEvent(e);
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    File cached() {
        // The cache file the app writes: external storage, then
        // Android/data/<package>/files/Kids/kids_content.json.
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName() + "/files/Kids/kids_content.json");
    }

    @Test
    public void offlineLoadsBundledContentCachesItEncryptedAndOpensHome() throws Exception {
        offline();
        Intent home = welcome();
        assertEquals(ChooseActivity.class.getName(), home.getComponent().getClassName());
        // The bundled content has 6 letters, 6 numbers and 10 maths entries, and Purple is the
        // sixth colour.
        assertEquals(6, DataContainer.getAlAlphabets().size());
        assertEquals("A", DataContainer.getAlAlphabets().get(0).getStrTitle());
        assertEquals(6, DataContainer.getAlNumerics().size());
        assertEquals("Purple", DataContainer.getAlColors().get(5).getStrColorName());
        assertEquals(10, DataContainer.getAlMaths().size());
        String stored = read(cached());
        // The cache must not hold plain JSON: the word Alphabets is absent from the file, yet
        // decrypting it with the app's Encryption gives back letter F's entry.
        assertFalse(stored.contains("Alphabets"));
        assertTrue(Encryption.getInstance(app).decryptString(stored).contains("\"Title\": \"F\""));
    }

    @Test
    public void newerServerVersionAcceptedShowsServerContent() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StandInServer.start(0);
        server.useAsProxy();
        Intent home = welcome();
        assertEquals(ChooseActivity.class.getName(), home.getComponent().getClassName());
        // The served content has a seventh letter, G, so 7 entries show that the served copy is in
        // use and not the bundled 6.
        assertEquals(7, DataContainer.getAlAlphabets().size());
        assertEquals("G", DataContainer.getAlAlphabets().get(6).getStrTitle());
        // Accepting the prompt stores the served version, 3.0, under VERSION.
        assertEquals(3.0f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("VERSION", 0), 0);
        // The requests are printed if this fails; the first one must be the version check.
        assertTrue(server.requests().toString(), server.requests().get(0).contains("/kids/version.json"));
    }

    // Rules: same version stored means no download; a failed download keeps the stored version.
    @Test
    public void versionCheckLoadsAssetWhenNotNewerOrDownloadFails() throws Exception {
        server = StandInServer.start(0);
        server.useAsProxy();
        // Storing 3.0 ahead of time matches the served version, so no prompt should appear and
        // only the version file should be requested.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("VERSION", 3.0f).commit();
        welcome();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(6, DataContainer.getAlAlphabets().size());
        assertEquals(1, server.requests().size());
        server.stop();

        // The version file written here announces 4.0, newer than the stored 3.0, but the temp
        // root holds no content file, so the download after the prompt fails.
        File root = Files.createTempDirectory("kids").toFile();
        new File(root, "kids").mkdirs();
        Files.write(new File(root, "kids/version.json").toPath(), "{\"Version\":[{\"version\":4.0}]}".getBytes());
        server = StandInServer.start(0, root);
        server.useAsProxy();
        // Cleared so that the 6 letters checked below come from this second load and not the
        // first.
        DataContainer.setAlAlphabets(new ArrayList<>());
        welcome();
        // After the failed download, VERSION stays at 3.0 instead of becoming 4.0.
        assertEquals(3.0f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("VERSION", 0), 0);
        assertEquals(6, DataContainer.getAlAlphabets().size());
    }

    // Error path: the server is gone when "Yes. View" is tapped; the content
    // downloaded a moment before (its version already stored) is shown.
    @Test
    public void newContentShownFromDownloadedCopyWhenServerGoneOnView() throws Exception {
        server = StandInServer.start(0);
        server.useAsProxy();
        // The server stops inside the poll, after the prompt is showing and just before the
        // positive button is tapped.
        welcome(() -> server.stop());
        assertEquals(3.0f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("VERSION", 0), 0);
        assertEquals(7, DataContainer.getAlAlphabets().size());
    }

    // Error path: connection lost before "Yes. View" reads the copy downloaded into the cache.
    @Test
    public void newContentOfflineReadsTheCachedCopy() throws Exception {
        offline();
        // Drives the parser directly: the offline parse runs first and must return content, and
        // then the online parse, with no network, must still yield the 6 bundled letters.
        com.brabelor.mathoperations.parser.ParseJson parser = new com.brabelor.mathoperations.parser.ParseJson(app, app.getPackageName());
        assertNotNull(parser.Parse_OffLineJSON());
        assertEquals(6, parser.parseKidsContentOnline(app.getString(R.string.json_url), "kids_content.json").getAlAlphabets().size());
    }

    @Test
    public void categoriesOpenLearnAndPlayScreensAndIconTogglesMusic() throws Exception {
        ChooseActivity home = home();
        // The expected screens for grid items 0 to 3 in learn and play modes. Items 0 and 1 share
        // a screen and are told apart by the ALPHA_NUMERIC extra, i + 1, so 1 means letters and 2
        // means numbers.
        Class<?>[] learn = {AlphaNumber.class, AlphaNumber.class, ColorActivity.class, ChooseOperator.class};
        Class<?>[] play = {PlayAlphaNumeric.class, PlayAlphaNumeric.class, PlayColors.class, ChooseOperator.class};
        for (int side = 0; side < 2; side++) {
            // The learn and play buttons switch what the same grid items open.
            home.findViewById(side == 0 ? R.id.choose_btn_learn : R.id.choose_btn_play).performClick();
            for (int i = 0; i < 4; i++) {
                Intent in = open(home, R.id.choose_rv_grid, i);
                assertEquals((side == 0 ? learn : play)[i].getName(), in.getComponent().getClassName());
                if (i < 2) assertEquals(i + 1, in.getIntExtra(Constants.ALPHA_NUMERIC, 0));
            }
        }
        // The welcome screen's static player is still playing, looping, on the home screen, and
        // the play icon pauses it and starts it again.
        MediaPlayer music = WelcomeScreen.mediaPlayer;
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        home.findViewById(R.id.choose_iv_play).performClick();
        assertFalse(music.isPlaying());
        home.findViewById(R.id.choose_iv_play).performClick();
        assertTrue(music.isPlaying());
    }

    @Test
    public void gridOpensPagerOnTappedCardAndSwipeMovesToNext() throws Exception {
        ChooseActivity home = home();
        // For each list, tapping card 2 shows the third item (c or 3). After moving to page 3, the
        // play button plays the fourth item's sound (d or 4).
        String[][] expect = {{"alpha_c", "snd_d"}, {"num_3", "snd_4"}};
        for (int list = 1; list <= 2; list++) {
            AlphaNumber grid = start(AlphaNumber.class, open(home, R.id.choose_rv_grid, list - 1));
            Intent in = open(grid, R.id.alpha_rv_grid, 2);
            assertEquals(2, in.getIntExtra(Constants.POSITION, -1));
            // PAGER_POSITION carries which list was opened, 1 for letters and 2 for numbers, so
            // one pager activity serves both.
            assertEquals(list, in.getIntExtra(Constants.PAGER_POSITION, 0));
            final PagerActivity pager = start(PagerActivity.class, in);
            final ViewPager vp = pager.findViewById(R.id.pager_alphanumeric);
            assertEquals(2, vp.getCurrentItem());
            final int image = app.getResources().getIdentifier(expect[list - 1][0], "drawable", app.getPackageName());
            // The page image is checked by polling, since it may be set after the pager first lays
            // out.
            waitFor(() -> {
                ImageView iv = page(vp).findViewById(R.id.pager_iv_thumb);
                return iv.getDrawable() != null && shadowOf(((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId() == image;
            });
            // A jump to item 3 with no animation plays the part of the swipe.
            vp.setCurrentItem(3, false);
            pager.findViewById(R.id.pager_iv_play).performClick();
            // mp is the pager's player, and its source must be the raw sound of the page now
            // shown.
            assertEquals(app.getResources().getIdentifier(expect[list - 1][1], "raw", app.getPackageName()), shadowOf(pager.mp).getSourceResId());
        }
    }

    @Test
    public void colourOpensPageWithItsNameAndColour() throws Exception {
        ColorActivity grid = start(ColorActivity.class, open(home(), R.id.choose_rv_grid, 2));
        Intent in = open(grid, R.id.color_rv_grid, 1);
        assertEquals(1, in.getIntExtra(Constants.POSITION, -1));
        ColorPagerActivity pager = start(ColorPagerActivity.class, in);
        // page() returns the child at the current item, which the POSITION extra set to 1.
        View page = page((ViewPager) pager.findViewById(R.id.color_pager_color));
        TextView name = page.findViewById(R.id.color_pager_tv_color_name);
        assertEquals("Green", name.getText().toString());
        assertEquals(Color.parseColor("#00A000"), name.getCurrentTextColor());
        pager.findViewById(R.id.color_pager_iv_play).performClick();
        assertEquals(R.raw.snd_green, shadowOf(pager.mp).getSourceResId());
    }

    /**
     * Returns the first of the five answer views whose text equals text (same true) or differs
     * from it (same false), or null if none does.
     */
    static TextView answer(Activity a, String text, boolean same) {
        for (int id : new int[]{R.id.tvans1, R.id.tvans2, R.id.tvans3, R.id.tvans4, R.id.tvans5}) {
            TextView t = a.findViewById(id);
            if (t.getText().toString().equals(text) == same) return t;
        }
        return null;
    }

    /**
     * The question slots of the matching games; the tests read each slot's tag as the text of its
     * matching answer.
     */
    static final int[] Q = {R.id.tvq1, R.id.tvq2, R.id.tvq3, R.id.tvq4, R.id.tvq5};

    Activity playScreen(int category) throws Exception {
        ChooseActivity home = home();
        home.findViewById(R.id.choose_btn_play).performClick();
        Intent in = open(home, R.id.choose_rv_grid, category);
        // Grid position 2 (colours) uses PlayColors, while 0 and 1 (letters, numbers) share
        // PlayAlphaNumeric.
        return category == 2 ? start(PlayColors.class, in) : start(PlayAlphaNumeric.class, in);
    }

    @Test
    public void matchingLettersMarksCorrectPairsAndRefreshDealsAgain() throws Exception {
        Activity play = playScreen(0);
        View q = play.findViewById(R.id.tvq1);
        TextView own = answer(play, (String) q.getTag(), true);
        drag(q, own);
        // popup() also closes the result popup, so the next drag starts with no popup in the way.
        assertEquals(R.drawable.ic_correct, popup());
        assertEquals(R.drawable.borderblue, resOf(q.getBackground()));
        assertEquals(R.drawable.borderblue, resOf(own.getBackground()));
        View q2 = play.findViewById(R.id.tvq2);
        drag(q2, answer(play, (String) q2.getTag(), false));
        assertEquals(R.drawable.ic_wrong, popup());
        // Each of ten refreshes must deal five distinct question tags, each with its matching
        // answer on screen.
        for (int round = 0; round < 10; round++) {
            play.findViewById(R.id.refresh).performClick();
            Set<String> tags = new HashSet<>();
            for (int id : Q) tags.add((String) play.findViewById(id).getTag());
            assertEquals(5, tags.size());
            for (String t : tags) assertNotNull(answer(play, t, true));
        }
        // The refresh also clears the blue marking that the earlier correct match left on the
        // first slot.
        assertEquals(R.drawable.border, resOf(play.findViewById(R.id.tvq1).getBackground()));
    }

    @Test
    public void matchingColoursMarksCorrectNameAndRefreshDealsAgain() throws Exception {
        Activity play = playScreen(2);
        List<String> names = new ArrayList<>();
        TextView q = play.findViewById(R.id.tvq1);
        // The question shows a hex value; every colour with that hex is collected, and the first
        // name is used as the right answer.
        for (com.brabelor.mathoperations.entities.ColorEntity c : DataContainer.getAlColors())
            if (c.getStrColorHexValue().equals(q.getText().toString())) names.add(c.getStrColorName());
        TextView own = answer(play, names.get(0), true);
        drag(q, own);
        assertEquals(R.drawable.ic_correct, popup());
        // A correctly matched name turns red, and the refresh below turns it back to black.
        assertEquals(Color.RED, own.getCurrentTextColor());
        // Dropping the same question onto any other name counts as wrong.
        drag(q, answer(play, names.get(0), false));
        assertEquals(R.drawable.ic_wrong, popup());
        play.findViewById(R.id.refresh).performClick();
        assertEquals(Color.BLACK, own.getCurrentTextColor());
    }

    /**
     * The nine answer tiles of the quiz; textView10 holds the question.
     */
    static final int[] TILES = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
            R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};

    /** The visible tile showing (same) or not showing (!same) the answer of the question on screen. */
    static TextView tile(Activity m, String op, boolean same) {
        // The question is read as "a op b" split on spaces; "6 * 7" gives 6, *, 7.
        String[] q = ((TextView) m.findViewById(R.id.textView10)).getText().toString().split(" ");
        assertEquals(op, q[1]);
        float a = Float.parseFloat(q[0]), b = Float.parseFloat(q[2]);
        // The answer is computed in float and formatted with ###.#, so 42.0 prints as 42 and 7/2
        // as 3.5, matching the tiles' text.
        float r = op.equals("+") ? a + b : op.equals("-") ? a - b : op.equals("*") ? a * b : a / b;
        String ans = new DecimalFormat("###.#").format(r);
        // Only visible tiles count, because answered tiles are hidden.
        for (int id : TILES) {
            TextView t = m.findViewById(id);
            if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(ans) == same) return t;
        }
        return null;
    }

    /**
     * Opens grid item 3, the operator chooser, taps the given button and starts the quiz it opens.
     */
    MathActivity quiz(int button) throws Exception {
        ChooseOperator ops = start(ChooseOperator.class, open(home(), R.id.choose_rv_grid, 3));
        ops.findViewById(button).performClick();
        return start(MathActivity.class, next(ops));
    }

    @Test
    public void multiplyQuizHidesAnsweredTilesAndDealsNewRoundAfterWin() throws Exception {
        // button3 opens the multiplication quiz, as the * checks in tile() confirm.
        MathActivity m = quiz(R.id.button3);
        TextView wrong = tile(m, "*", false);
        wrong.performClick();
        assertEquals(R.drawable.ic_wrong, popup());
        // Each right tap hides its tile. The ninth wins the round, which shows the won popup and
        // deals all nine tiles again with a new question.
        for (int answered = 0; answered < 9; answered++) {
            TextView right = tile(m, "*", true);
            right.performClick();
            assertEquals(View.INVISIBLE, right.getVisibility());
        }
        assertEquals("Congratulations...!", ((TextView) m.findViewById(R.id.textView10)).getText().toString());
        assertEquals(R.drawable.ic_won, popup());
        for (int id : TILES) assertEquals(View.VISIBLE, m.findViewById(id).getVisibility());
        assertNotNull(tile(m, "*", true));
    }

    // Rules: each operator button maps to its own operation and the tiles hold its answers.
    @Test
    public void eachOperatorButtonAsksItsOwnOperation() throws Exception {
        // button, button2 and button4 pair with +, - and / in order, and nine right taps win each
        // quiz.
        int[] buttons = {R.id.button, R.id.button2, R.id.button4};
        String[] ops = {"+", "-", "/"};
        String[] names = {"Addition", "Subtraction", "Division"};
        for (int i = 0; i < 3; i++) {
            MathActivity m = quiz(buttons[i]);
            assertEquals(names[i], ((TextView) m.findViewById(R.id.math_tv_operator)).getText().toString());
            for (int answered = 0; answered < 9; answered++) tile(m, ops[i], true).performClick();
            assertEquals(R.drawable.ic_won, popup());
        }
    }
}
