/*
 * Exercises the download manager singleton under Robolectric against a local test server whose
 * root holds a random 40000-byte story. restart() clears the singleton by reflection and installs
 * a listener that records every status and each new percent found in HomeAct.progressMap.
 * holdDownloads blocks the serial AsyncTask queue on a latch, so tests can pause, cancel or
 * pre-write partial files before a transfer starts. waitFor polls a condition for up to a minute,
 * optionally idling the main looper. Tests cover full downloads, restarts, resuming by byte
 * offset, cancel, error answers, servers without range support, zip unpacking and list polling.
 */
package com.brabelor.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.brabelor.fiftytopnurseryrhymes.HomeAct;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Requests for this URL reach the proxy server, whose root holds the media/story1.mp3 written
     * in setUp.
     */
    static final String URL = "http://media.example/media/story1.mp3";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;
    /**
     * Filled from a seed-7 Random, so the content repeats between runs and byte comparisons reveal
     * any wrong offset.
     */
    byte[] story = new byte[40000];
    DownloadManager manager;
    List<Downloader.DownloadStatus> heard = new ArrayList<>();
    /**
     * Distinct percents in first-seen order; the completion test checks they only rise.
     */
    List<Integer> percents = new ArrayList<>();
    /**
     * Also opened in tearDown, so a held AsyncTask never blocks the queue for later tests.
     */
    CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(story);
        new File(tmp.getRoot(), "media").mkdirs();
        Files.write(new File(tmp.getRoot(), "media/story1.mp3").toPath(), story);
        server = StandInServer.start(0, tmp.getRoot());
        server.useAsProxy();
        // progressMap is static and shared across tests, so it is cleared before any percent is
        // recorded.
        HomeAct.progressMap.clear();
        manager = restart();
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop();
    }

    /** A new process: the singleton is gone, the database and the files stay. */
    private DownloadManager restart() throws Exception {
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadManager dm = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // The listener is set on each new instance, because restart replaces the manager that held
        // the old one.
        dm.setStatusListener((status, fileName, url) -> {
            heard.add(status);
            Integer percent = HomeAct.progressMap.get(url);
            // A percent is recorded only the first time it is seen, so repeated reports at the
            // same value keep the ordering check meaningful.
            if (percent != null && !percents.contains(percent))
                percents.add(percent);
        });
        return dm;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, true);
    }

    private void waitFor(BooleanSupplier done, boolean runMainThread) throws InterruptedException {
        // Sets a 60 s deadline. Each pass idles the main looper if asked, checks the condition,
        // then sleeps 20 ms; on timeout the failure lists the statuses heard.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            if (runMainThread)
                shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out; heard " + heard);
    }

    /** Holds the serial AsyncTask queue, so a download added now waits until the gate opens. */
    private void holdDownloads() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                try {
                    // Occupies the serial queue until the gate opens, so downloads queued after it
                    // cannot start; an interruption simply ends the wait.
                    gate.await();
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
    }

    private void click(Downloader downloader, int id) {
        downloader.getView().findViewById(id).performClick();
        // Click handlers may post work to the main looper, so idling runs it before the caller
        // checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void writeFirstBytes(String path, int count) throws Exception {
        // Creates the folder so a partial file can exist before the downloader has written
        // anything.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(story, 0, count);
        out.close();
    }

    @Test
    public void storyDownloadsWholeAndStaysCompleteAfterRestart() throws Exception {
        assertEquals(DownloadManager.DownloadManagerStatus.ADDED, manager.addToDownloadManagerList(URL));
        // A small story is often all in before the main thread runs what the transfer posted.
        Downloader downloader = manager.getDownloadList().get(0);
        // The first wait therefore watches the downloader directly without idling; the second
        // idles the main looper until the listener hears COMPLETE.
        waitFor(() -> downloader.getStatus() == Downloader.DownloadStatus.COMPLETE, false);
        waitFor(() -> heard.contains(Downloader.DownloadStatus.COMPLETE));

        assertEquals(DownloadManager.Status.COMPLETE, manager.getStatus(URL));
        String path = manager.getFilePath(URL);
        assertArrayEquals(story, Files.readAllBytes(new File(path).toPath()));
        // The percent each status report finds in HomeAct.progressMap only rises, up to 100.
        List<Integer> sorted = new ArrayList<>(percents);
        sorted.sort(null);
        // Sorting a copy by natural order and comparing shows the recorded list was already
        // non-decreasing.
        assertEquals(sorted, percents);
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        assertEquals(Integer.valueOf(100), HomeAct.progressMap.get(URL));

        // The request count taken before restart shows that the re-add below is answered without a
        // new request.
        int requests = server.requests().size();
        DownloadManager afterRestart = restart();
        assertEquals(DownloadManager.Status.COMPLETE, afterRestart.getStatus(URL));
        assertEquals(path, afterRestart.getFilePath(URL));
        assertEquals(DownloadManager.DownloadManagerStatus.ALREADY_DOWNLOADED, afterRestart.addToDownloadManagerList(URL));
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void pauseAndResumeGoOnFromTheBytesOnDisk() throws Exception {
        holdDownloads();
        manager.addToDownloadManagerList(URL);
        Downloader downloader = manager.getDownloadList().get(0);
        // Pausing while the queue is held means the transfer has fetched no bytes yet.
        click(downloader, R.id.download_btn_pause);
        assertEquals(Downloader.DownloadStatus.PAUSED, downloader.getStatus());
        gate.countDown();
        // Leaves 15000 of the 40000 bytes on disk, as if a transfer had stopped there, before the
        // second click resumes.
        writeFirstBytes(downloader.getdownlodFilepath(), 15000);

        click(downloader, R.id.download_btn_pause);
        waitFor(() -> manager.getStatus(URL) == DownloadManager.Status.COMPLETE);
        // Had the rest not been asked from byte 15000 on, the file would not equal the story.
        assertArrayEquals(story, Files.readAllBytes(new File(manager.getFilePath(URL)).toPath()));
    }

    @Test
    public void unfinishedDownloadGoesOnAfterRestart() throws Exception {
        // Uses a custom folder and file name rather than the default, so the path check after
        // restart shows the stored location survives.
        String folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/ads/";
        holdDownloads();
        manager.addToDownloadList(URL, folder, "audio_ad.mp3");
        click(manager.getDownloadList().get(0), R.id.download_btn_pause);
        // 25000 bytes are on disk while the entry is paused and before the queue is released.
        writeFirstBytes(folder + "audio_ad.mp3", 25000);
        gate.countDown();

        manager = restart();
        // Called after restart, so only stored state tells the new manager about the unfinished
        // entry.
        DownloadManager.resumeAllDownload();
        waitFor(() -> manager.getStatus(URL) == DownloadManager.Status.COMPLETE);
        assertEquals(folder + "audio_ad.mp3", manager.getFilePath(URL));
        assertArrayEquals(story, Files.readAllBytes(new File(folder, "audio_ad.mp3").toPath()));
    }

    @Test
    public void cancelForgetsTheEntry() throws Exception {
        holdDownloads();
        manager.addToDownloadManagerList(URL);
        // The close button cancels the still-held download.
        click(manager.getDownloadList().get(0), R.id.download_btn_close);
        gate.countDown();
        waitFor(() -> heard.contains(Downloader.DownloadStatus.CANCELLED));

        assertTrue(manager.getDownloadList().isEmpty());
        // A cancelled entry reports INCOMPLETE with no path, and after restart resumeAllDownload
        // does not bring it back.
        assertEquals(DownloadManager.Status.INCOMPLETE, manager.getStatus(URL));
        assertNull(manager.getFilePath(URL));
        manager = restart();
        DownloadManager.resumeAllDownload();
        assertTrue(manager.getDownloadList().isEmpty());
    }

    @Test
    public void unknownUrlIsNotCompleteAndAnErrorAnswerEndsInErrorUntilTheNetworkReturns() throws Exception {
        String missing = "http://media.example/media/missing.mp3";
        assertEquals(DownloadManager.Status.INCOMPLETE, manager.getStatus(missing));
        assertNull(manager.getFilePath(missing));

        // Registering receivers lets the later connectivity broadcast retry downloads that ended
        // in error.
        manager.registerReceivers();
        manager.addToDownloadManagerList(missing);
        waitFor(() -> heard.contains(Downloader.DownloadStatus.ERROR));
        assertEquals(DownloadManager.Status.INCOMPLETE, manager.getStatus(missing));
        // The request did go out; the server had no such file, which produced the ERROR above.
        assertTrue(server.requests().contains("GET /media/missing.mp3"));

        // Once the file exists on the server, a connectivity broadcast makes the manager retry and
        // finish the errored download.
        server.put("media/missing.mp3", story);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> manager.getStatus(missing) == DownloadManager.Status.COMPLETE);
        assertArrayEquals(story, Files.readAllBytes(new File(manager.getFilePath(missing)).toPath()));
    }

    @Test
    public void downloadsEndWhenTheServerIgnoresRangeSendsNoLengthOrTheFileGrows() throws Exception {
        // Always 200 with the whole body; "nolength" is sent chunked; "grows" is longer after the size probe.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger asked = new AtomicInteger();
        plain.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath();
            // The first request for grows.mp3 gets the 40000-byte story; each later one gets 50000
            // bytes, the story padded with zero bytes by copyOf.
            byte[] body = name.endsWith("grows.mp3") && asked.getAndIncrement() > 0 ? Arrays.copyOf(story, 50000) : story;
            // A length of 0 in sendResponseHeaders makes the response chunked, with no
            // Content-Length header.
            ex.sendResponseHeaders(200, name.endsWith("nolength.mp3") ? 0 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        String base = "http://localhost:" + plain.getAddress().getPort() + "/";
        try {
            holdDownloads();
            for (String name : new String[] {"whole.mp3", "nolength.mp3", "grows.mp3"})
                manager.addToDownloadManagerList(base + name);
            List<Downloader> added = new ArrayList<>(manager.getDownloadList());
            // whole.mp3 starts with 15000 bytes on disk; since the answer is 200 with the full
            // body, the file must still equal the 40000-byte story rather than 15000 bytes plus
            // the whole body.
            writeFirstBytes(added.get(0).getdownlodFilepath(), 15000);
            gate.countDown();
            waitFor(() -> manager.getStatus(base + "whole.mp3") == DownloadManager.Status.COMPLETE);
            assertArrayEquals(story, Files.readAllBytes(new File(manager.getFilePath(base + "whole.mp3")).toPath()));
            // The chunked answer with no declared length leaves the second downloader in ERROR.
            waitFor(() -> added.get(1).getStatus() == Downloader.DownloadStatus.ERROR);
            // grows.mp3 must end holding exactly the 40000-byte story even though answers after
            // the first are 50000 bytes long.
            waitFor(() -> manager.getStatus(base + "grows.mp3") == DownloadManager.Status.COMPLETE);
            assertArrayEquals(story, Files.readAllBytes(new File(manager.getFilePath(base + "grows.mp3")).toPath()));
        } finally {
            // Runs even when an assertion fails, so the port is released.
            plain.stop(0);
        }
    }

    @Test
    public void zipInTheDefaultFolderIsUnpackedBesideIt() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("lyrics.txt"));
        out.write(story);
        // Closing writes the end of the entry and the zip directory before the bytes are read.
        out.close();
        server.put("media/pack.zip", zip.toByteArray());
        manager.addToDownloadManagerList("http://media.example/media/pack.zip");
        waitFor(() -> heard.contains(Downloader.DownloadStatus.COMPLETE));
        // The unpacked entry is expected in the same folder as the downloaded zip.
        File lyrics = new File(new File(manager.getFilePath("http://media.example/media/pack.zip")).getParentFile(), "lyrics.txt");
        waitFor(() -> lyrics.length() == story.length); // unpacking follows the COMPLETE notice
        assertArrayEquals(story, Files.readAllBytes(lyrics.toPath()));
    }

    /**
     * A minimal subclass that lets DownloadActivity be driven through its lifecycle; it ignores
     * status changes.
     */
    public static class Screen extends DownloadActivity {
        @Override
        public void onDownloadStatusChanged(Downloader.DownloadStatus status, String filename, String url) {
        }
    }

    private int pollsIn2Seconds() {
        ShadowLog.clear();
        // Advances the main looper's clock by two seconds and counts the list-polling log lines
        // written in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("getDownloadingList size")).count();
    }

    @Test
    public void downloadListIsPolledByOneChainOnlyWhileTheScreenIsResumed() {
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        // Two pause/resume cycles must leave exactly one polling chain, which writes one line
        // every two seconds; any leftover chain would raise the count.
        screen.pause().resume().pause().resume();
        assertEquals(1, pollsIn2Seconds());
        screen.pause();
        assertEquals(0, pollsIn2Seconds());
        screen.resume();
        assertEquals(1, pollsIn2Seconds());
    }
}
