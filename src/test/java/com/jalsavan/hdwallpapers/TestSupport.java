/*
 * Shared base for Robolectric tests. Before each test class it copies 25 images into a temp
 * folder, starts PixabayServer on a free local port and points AppApi at it through the
 * pixabay.base_url property. After each test it tears Glide down. waitUntil polls while running
 * the main looper, and hits fetches the first page synchronously.
 */
package com.jalsavan.hdwallpapers;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.jalsavan.hdwallpapers.api.AppApi;
import com.jalsavan.hdwallpapers.responsemodel.HitsItem;
import com.jalsavan.hdwallpapers.util.Constants;

import org.junit.After;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.PixabayServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the stand-in Pixabay server on 127.0.0.1, over 25 portrait images.
 */
public abstract class TestSupport {

    @BeforeClass
    public static void startServer() throws Exception {
        File folder = Files.createTempDirectory("wallpapers").toFile();
        File[] images = new File("stubs/images").listFiles();
        // Cycles through the images so 25 files exist however many are in stubs/images; the names
        // run from wall100 to wall124.
        for (int i = 0; i < 25; i++)
            Files.copy(images[i % images.length].toPath(), new File(folder, "wall" + (100 + i) + ".png").toPath());
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        int port = PixabayServer.start(0, folder).getAddress().getPort();
        // Must be set before any AppApi.initialize call, since that call reads the property each
        // time it builds a client.
        System.setProperty("pixabay.base_url", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first page of wallpapers, as the grid gets it. */
    public static List<HitsItem> hits() throws Exception {
        // The query asks for vertical photos, popular order, page 1 with 20 per page, and runs on
        // this thread with execute.
        return AppApi.initialize(null).getImagesByOrder(Constants.ACCESS_KEY, "true", "vertical", "popular", 1, 20, "photo")
                .execute().body().hits;
    }
}
