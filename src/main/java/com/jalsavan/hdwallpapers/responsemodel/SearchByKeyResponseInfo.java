/*
 * Gson model of a paged keyword search reply: the total count, the number of pages, and the
 * wallpapers in the results array of the current page.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchByKeyResponseInfo implements Serializable {

	@SerializedName("total")
	public int total;

	@SerializedName("results")
	public List<WallpaperInfo> listWallPapers;

	@SerializedName("total_pages")
	public int totalPages;
}
