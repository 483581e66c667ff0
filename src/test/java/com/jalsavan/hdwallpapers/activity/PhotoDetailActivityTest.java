/*
 * Robolectric tests of PhotoDetailActivity opened on the second wallpaper of the first page. They
 * cover saving, sharing and set-as through the HDWallpapers folder and its .sent copy, a download
 * cut short mid-stream, the storage permission flow, the logo link and the ad click counters. Each
 * test starts with a fresh activity and with no saved or sent file for that wallpaper. Most tests
 * grant storage first, because every storage action asks for it. Results are checked on disk and
 * through the chooser intent the activity starts.
 */
package com.jalsavan.hdwallpapers.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.TestSupport;
import com.jalsavan.hdwallpapers.responsemodel.HitsItem;
import com.jalsavan.hdwallpapers.util.Constants;
import com.jalsavan.hdwallpapers.util.PreferenceManager;
import com.jalsavan.hdwallpapers.util.ProgressHUD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest extends TestSupport {

    /**
     * The pair every storage action requests; the tests grant both or report both denied.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One external storage for the class, as on a device: FileProvider keeps the roots it first
     * found for the rest of the process.
     */
    private static File storage;
    private PhotoDetailActivity activity;
    private HitsItem wallpaper;
    /**
     * The app's folder under the test's external storage root.
     */
    private File folder;

    @Before
    public void openSecondWallpaper() throws Exception {
        ArrayList<HitsItem> hits = new ArrayList<>(hits());
        // Index 1 matches CURRENT_POSITION, so the activity shows this wallpaper.
        wallpaper = hits.get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class)
                .putExtra(Constants.LIST_WALLPAPERS, hits).putExtra(Constants.CURRENT_POSITION, 1);
        // setup takes the activity through create, start and resume before the test touches it.
        activity = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        if (storage == null)
            storage = Files.createTempDirectory("storage").toFile();
        // Set again for every test so each new activity resolves the same root.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        folder = new File(storage, "HDWallpapers");
        // Deleted here so that a file left by an earlier test cannot make an action use the copy
        // on hand instead of downloading.
        for (File file : new File[]{new File(folder, ".sent/" + fileName()), new File(folder, fileName())})
            file.delete();
    }

    private void grantStorage() {
        // Grants both storage permissions to the application, so the activity's permission checks
        // pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private String fileName() {
        // Mirrors the name the activity saves under: with id 42, the app name followed by
        // _image_42.png.
        return activity.getString(R.string.app_name) + "_image_" + wallpaper.id + ".png";
    }

    private Intent chooserAfterClicking(int id) throws Exception {
        activity.findViewById(id).performClick();
        return startedChooser();
    }

    /** Waits for the chooser that the app opens and gives the intent in it. */
    private Intent startedChooser() throws Exception {
        // Waits because the file work finishes off the main thread and only then starts the
        // chooser.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, so callers assert on that one.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private boolean scanned() {
        // A media scanner broadcast shows that the saved file was announced.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()))
                return true;
        return false;
    }

    @Test
    public void downloadSavesTheImageAndOffersToShareIt() throws Exception {
        grantStorage();
        activity.findViewById(R.id.tv_download).performClick();
        // An AlertDialog appearing marks the end of the download.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        File saved = new File(folder, fileName());
        assertTrue(saved.isFile());
        // The whole image arrived: the saved size equals the imageSize the API reported.
        assertEquals(wallpaper.imageSize, saved.length());
        assertTrue(scanned());
        // The HUD was shown just before the alert, so it is second to last among the shown
        // dialogs.
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals(activity.getString(R.string.downloading), ((TextView) hud.findViewById(R.id.message)).getText().toString());
        // Progress reached 100% before the HUD gave way to the alert.
        assertEquals("100%", ((TextView) hud.findViewById(R.id.progress)).getText().toString());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer opens a chooser for sending the saved file.
        Intent send = startedChooser();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI ends in the encoded file name, so it refers to the file just saved.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith(Uri.encode(fileName())));
    }

    @Test
    public void aDownloadCutShortLeavesNoFileAndOffersNothing() throws Exception {
        grantStorage();
        // Each connection gets the headers and a few bytes, then the network drops.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed())
                try (Socket socket = server.accept()) {
                    // The headers promise 100000 bytes, but the body sends only four.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npart".getBytes());
                    Thread.sleep(300);
                    // Linger on with a timeout of 0 makes close send a reset instead of a normal
                    // end, so the client sees the connection fail rather than reach end of stream.
                    socket.setSoLinger(true, 0);
                } catch (Exception ignored) {
                }
        }).start();
        // Points the download of the shown wallpaper at this server.
        activity.currentWallPaper.largeImageURL = "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";
        activity.findViewById(R.id.tv_download).performClick();
        // Taken right after the click, this is the HUD shown for the download.
        Dialog hud = ShadowDialog.getLatestDialog();
        // The HUD going away marks that the download has given up.
        waitUntil(() -> !hud.isShowing());
        server.close();
        // No partial file is left behind.
        assertFalse(new File(folder, fileName()).exists());
        // The HUD is still the latest dialog, so no share offer was shown.
        assertSame(hud, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareSendsAContentUriOfTheCopyInTheSentFolder() throws Exception {
        grantStorage();
        Intent send = chooserAfterClicking(R.id.tv_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file one, so the receiving app reads the file through the
        // provider.
        assertEquals("content", stream.getScheme());
        // Share copies the image into the .sent folder, not the public one.
        assertTrue(stream.getPath().endsWith("HDWallpapers/.sent/" + fileName()));
        assertTrue(new File(folder, ".sent/" + fileName()).isFile());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void setAsOffersTheCopyInTheSentFolderToSetAsApps() throws Exception {
        grantStorage();
        Intent attach = chooserAfterClicking(R.id.tv_set_as);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // ACTION_ATTACH_DATA with an image type lists the apps that can take an image for their
        // own use.
        assertEquals("image/*", attach.getType());
        // Here the file travels as the intent's data, not as an extra.
        assertTrue(attach.getData().getPath().endsWith("HDWallpapers/.sent/" + fileName()));
        assertTrue(new File(folder, ".sent/" + fileName()).isFile());
    }

    @Test
    public void aCopyOnHandIsUsedInsteadOfDownloading() throws Exception {
        grantStorage();
        // Bytes no real image has, so finding them later proves the copy on hand was used and
        // nothing was downloaded.
        byte[] marker = {1, 2, 3};
        new File(folder, ".sent").mkdirs();
        Files.write(new File(folder, ".sent/" + fileName()).toPath(), marker);

        // A save copies the .sent copy out to the public folder, and announces nothing.
        activity.findViewById(R.id.tv_download).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertArrayEquals(marker, Files.readAllBytes(new File(folder, fileName()).toPath()));
        assertFalse(scanned());

        // Once a public copy exists, share takes it rather than the .sent one.
        Uri stream = chooserAfterClicking(R.id.tv_share).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("HDWallpapers/" + fileName()));
    }

    @Test
    public void eachStorageActionAsksForThePermissionAndGoesOnOnlyWhenGranted() throws Exception {
        // Clicks and request codes line up by index: download asks with SAVE, share with SHARE and
        // set-as with SET.
        int[] ids = {R.id.tv_download, R.id.tv_share, R.id.tv_set_as};
        int[] codes = {PhotoDetailActivity.RES_PERMISSION_SAVE_MEDIA, PhotoDetailActivity.RES_PERMISSION_SHARE_MEDIA,
                PhotoDetailActivity.RES_PERMISSION_SET_MEDIA};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // With no permission granted, each click requests it under its own code instead of
            // acting.
            assertEquals(codes[i], shadowOf(activity).getLastRequestedPermission().requestCode);
            assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(STORAGE)));
        }
        // Cleared so that the null check below sees only what follows the denial.
        shadowOf(activity).clearNextStartedActivities();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The result is fed in directly, as the system would deliver it after a prompt.
        activity.onRequestPermissionsResult(PhotoDetailActivity.RES_PERMISSION_SHARE_MEDIA, STORAGE, denied);
        waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.alert_storage_permission),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // When denied, the activity shows only a snackbar and starts no chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());

        grantStorage();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Granted for the share code, the share goes ahead without another click.
        activity.onRequestPermissionsResult(PhotoDetailActivity.RES_PERMISSION_SHARE_MEDIA, STORAGE, granted);
        assertEquals(Intent.ACTION_SEND, startedChooser().getAction());
    }

    @Test
    public void pixabayLogoOpensTheSiteInABrowser() {
        activity.findViewById(R.id.iv_pixabay).performClick();
        // The browser intent is started directly, not through a chooser.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://pixabay.com/", intent.getDataString());
    }

    @Test
    public void adsShowTheBannerOnlyWhenLoadedAndCountClicksTowardsTheFullScreenAds() {
        AdView banner = activity.findViewById(R.id.adview);
        // The listener callbacks are called directly: the banner shows once loaded and is hidden
        // after a failure even if it was showing.
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getAdListener().onAdFailedToLoad(2);
        assertEquals(View.GONE, banner.getVisibility());

        // Every 7th set-as or logo click attempts an interstitial; every 4th download or share a video.
        for (int i = 1; i <= 7; i++) {
            // Set-as and logo clicks alternate, and both raise one shared counter.
            activity.findViewById(i % 2 == 0 ? R.id.tv_set_as : R.id.iv_pixabay).performClick();
            // The counter resets to 0 on the 7th click: after clicks 1 to 6 it reads 1 to 6, then
            // 0.
            assertEquals(i % 7, PreferenceManager.getIntFromUserDefaults(activity, PreferenceManager.CLICK_COUNT));
        }
        for (int i = 1; i <= 4; i++) {
            activity.findViewById(i % 2 == 0 ? R.id.tv_share : R.id.tv_download).performClick();
            // Download and share raise the other counter, which resets at 4: 1, 2, 3, then 0.
            assertEquals(i % 4, PreferenceManager.getIntFromUserDefaults(activity, PreferenceManager.DOWNLOAD_CLICK_COUNT));
        }
    }
}
