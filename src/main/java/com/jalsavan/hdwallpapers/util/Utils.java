/*
 * Static helpers: a connectivity check, a byte-for-byte file copy, and a FileProvider URI for
 * handing a file to another app through an intent.
 */
package com.jalsavan.hdwallpapers.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void copyFile(File source, File destination) throws IOException {
        InputStream input = new FileInputStream(source);
        // Creates the destination, or truncates it if it already exists.
        OutputStream output = new FileOutputStream(destination);
        byte[] data = new byte[1024];
        int count;
        // read returns -1 at end of file and otherwise the number of bytes it filled, which may be
        // fewer than 1024, so only that many are written.
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }
        output.close();
        input.close();
    }

    /**
     * The app's FileProvider content URI of file. The intent gets the read grant, so the app that
     * receives it can open the URI.
     */
    public static Uri fromFile(Context context, File file, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus .provider and must match the app's declared
        // provider, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
