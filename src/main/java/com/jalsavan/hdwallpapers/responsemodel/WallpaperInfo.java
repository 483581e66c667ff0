/*
 * Gson model of one wallpaper in a search reply, with size, colour, timestamps, URL sets, links
 * and uploader. SearchByKeyResponseInfo holds a list of these, and being Serializable lets such a
 * list be put into an Intent.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WallpaperInfo implements Serializable {

	@SerializedName("width")
	public int width;

	@SerializedName("sponsored")
	public boolean sponsored;

	/**
	 * slug, description and the two lists of Object accept any JSON type, so Gson never rejects
	 * their contents.
	 */
	@SerializedName("slug")
	public Object slug;

	@SerializedName("color")
	public String color;

	@SerializedName("height")
	public int height;

	@SerializedName("liked_by_user")
	public boolean likedByUser;

	@SerializedName("description")
	public Object description;

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("current_user_collections")
	public List<Object> currentUserCollections;

	@SerializedName("urls")
	public Urls urls;

	@SerializedName("links")
	public Links links;

	@SerializedName("categories")
	public List<Object> categories;

	@SerializedName("id")
	public String id;

	@SerializedName("updated_at")
	public String updatedAt;

	@SerializedName("user")
	public User user;

	@SerializedName("likes")
	public int likes;

}
