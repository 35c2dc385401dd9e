/*
 * Test helper that serves a temporary folder over HTTP through ContentServer and writes the files
 * tests fetch from it. The constructor starts the server and stores its address under the
 * "server_url" default preference, so tests build it before opening a screen. text and png then
 * add files to the same folder and return this for chaining. waitFor drives the Robolectric main
 * looper while real threads finish their work.
 */
package com.xiaomi.mix.theme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.ContentServer;

/** Test files served by the content server stand-in; the app's "server_url" points at it. */
public class ServedFiles {
    public final File dir;
    public final HttpServer server;
    public final String url;

    public ServedFiles(File dir) throws Exception {
        this.dir = dir;
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL, so repeated runs do not clash.
        server = ContentServer.start(dir, 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, unlike apply, so the value is stored before the test's next
        // line opens an activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", url).commit();
    }

    public ServedFiles text(String path, String body) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.replace('\'', '"').replace("URL", url).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public ServedFiles png(String path) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        // A blank 8 by 8 RGB image is a real, decodable PNG file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return this;
    }

    /** Runs the main looper (where Volley and Picasso deliver) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 25 ms looper time plus 25 ms real sleep. The sleep lets network
        // threads progress, and idleFor runs what they posted back. The condition is checked
        // before each round, so one already true costs no wait.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // A last idle runs anything posted after the final round, including when the loop ran out;
        // waitFor never fails by itself, so the caller's asserts decide.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
