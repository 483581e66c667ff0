/*
 * Gathers shared strings: the API base URL, storage folder names, Intent extra keys, and the
 * access key sent with image requests.
 */
package com.jalsavan.hdwallpapers.util;

public class Constants {

    public class URLs {
        public static final String SHORT_BASE_URL = "https://pixabay.com/";
    }

    public static final String SHARE_FOLDER = ".sent";
    public static final String FOLDER = "HDWallpapers";
    public static final String LIST_WALLPAPERS = "LIST_WALLPAPERS";
    public static final String CURRENT_POSITION = "CURRENT_POSITION";
    /**
     * Passed as the first argument of each image request in WallpaperListFragment.
     */
    public static final String ACCESS_KEY = "YOUR_PIXABAY_API_KEY";
}
