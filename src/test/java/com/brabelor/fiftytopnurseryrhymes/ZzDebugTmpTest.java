package com.brabelor.fiftytopnurseryrhymes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import standin.StandInServer;
@RunWith(RobolectricTestRunner.class)
public class ZzDebugTmpTest {
	@Test
	public void t() throws Exception {
		StandInServer s = StandInServer.start(0);
		s.useAsProxy();
		URL url = new URL("http://media.example/media/videos/video5.mp4");
		HttpURLConnection c0 = (HttpURLConnection) url.openConnection(); c0.setRequestProperty("Range","bytes=0-"); c0.connect(); System.out.println("DBG len " + c0.getContentLength() + " " + c0.getClass());
		HttpURLConnection c = (HttpURLConnection) url.openConnection(); c.setRequestProperty("Range","bytes=0-"); c.connect();
		InputStream in = c.getInputStream(); System.out.println("DBG stream " + in.getClass());
		System.out.println("DBG read " + in.read(new byte[1024]));
		long t = System.currentTimeMillis();
		System.out.println("DBG read0 " + in.read(new byte[0]) + " in " + (System.currentTimeMillis() - t));
		s.stop();
	}
}
