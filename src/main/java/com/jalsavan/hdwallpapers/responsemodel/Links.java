/*
 * Gson model for a set of link strings keyed by relation, such as self, html and photos. Both
 * WallpaperInfo and User nest it, and it is Serializable so that those objects can be put into an
 * Intent.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Links implements Serializable {

	@SerializedName("photos")
	public String photos;

	@SerializedName("self")
	public String self;

	@SerializedName("html")
	public String html;

	@SerializedName("likes")
	public String likes;

	@SerializedName("following")
	public String following;

	@SerializedName("portfolio")
	public String portfolio;

	@SerializedName("followers")
	public String followers;
}
