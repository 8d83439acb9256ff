package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.SiteConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.VideoSiteServer;

/** Test helper: the video site stand-in over a media folder made here, and a wait on the main looper. */
class SiteFixture {
    final File media;
    final VideoSiteServer server;
    final String base;

    SiteFixture() throws IOException {
        media = Files.createTempDirectory("media").toFile();
        video("vid1", "Cat: a/clip", "18.mp4", "22.mp4", "36.3gp", "43.webm");
        video("webmonly", "Only webm", "43.webm");
        video("gated", "Gated", "18.mp4").mkdirs();
        // An empty age_gate file marks the video as gated for the server.
        new File(media, "gated/age_gate").createNewFile();
        server = new VideoSiteServer(media);
        base = server.start();
        server.pointAt(SiteConfig.getInstance());
    }

    File video(String id, String title, String... streams) throws IOException {
        File dir = new File(media, id);
        dir.mkdirs();
        Files.write(new File(dir, "title").toPath(), title.getBytes(StandardCharsets.UTF_8));
        for (String stream : streams) {
            // Each stream is 30000 bytes plus the length of its file name, so "22.mp4" gives
            // 30006.
            byte[] data = new byte[30000 + stream.length()];
            // The bytes depend on the name's first character, so the streams of different itags
            // differ in content.
            for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + stream.charAt(0));
            Files.write(new File(dir, stream).toPath(), data);
        }
        return dir;
    }

    String watch(String id) {
        return base + "/watch?v=" + id;
    }

    /** Runs the main looper until the condition holds, or fails after 10 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main thread's posted work each round, since downloads report their states
            // there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // Reached only when 10 seconds pass without the condition holding.
        fail("timed out");
    }
}
