/*
 * Gson model of the uploader attached to each WallpaperInfo, holding names, counts, social
 * handles, a profile image and a Links block. It is Serializable, so it travels along when a
 * wallpaper is put into an Intent.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

	@SerializedName("last_name")
	public String lastName;

	@SerializedName("total_photos")
	public int totalPhotos;

	@SerializedName("portfolio_url")
	public String portfolioUrl;

	@SerializedName("updated_at")
	public String updatedAt;

	/**
	 * Typed as Object, so Gson accepts whatever JSON type arrives here, including null.
	 */
	@SerializedName("twitter_username")
	public Object twitterUsername;

	@SerializedName("total_collections")
	public int totalCollections;

	@SerializedName("profile_image")
	public ProfileImage profileImage;

	@SerializedName("name")
	public String name;

	@SerializedName("instagram_username")
	public String instagramUsername;

	@SerializedName("location")
	public String location;

	@SerializedName("links")
	public Links links;

	@SerializedName("id")
	public String id;

	@SerializedName("total_likes")
	public int totalLikes;

	@SerializedName("bio")
	public String bio;

	@SerializedName("first_name")
	public String firstName;

	@SerializedName("username")
	public String username;
}
