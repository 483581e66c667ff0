/*
 * Plain Gson model whose public fields take the JSON values named in @SerializedName; any size the
 * answer lacks stays null, so each URL has to be checked before it is loaded.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a wallpaper's image URLs, one per size. Serializable because WallpaperInfo holds it.
 */
public class Urls implements Serializable {

	@SerializedName("raw")
	public String raw;

	@SerializedName("full")
	public String full;

	@SerializedName("regular")
	public String regular;

	@SerializedName("small")
	public String small;

	@SerializedName("thumb")
	public String thumb;
}
