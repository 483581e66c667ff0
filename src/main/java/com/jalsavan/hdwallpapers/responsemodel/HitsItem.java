/*
 * Holds one hit from an image search response, which Gson fills field by field using the
 * @SerializedName keys. It carries sizes and URLs for the preview, web-format and large versions
 * of the image, counters such as likes, views and downloads, and uploader details. It is
 * Serializable, so it can be put into an Intent or a Bundle.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HitsItem implements Serializable{

	@SerializedName("previewHeight")
	public int previewHeight;

	@SerializedName("likes")
	public int likes;

	@SerializedName("favorites")
	public int favorites;

	@SerializedName("tags")
	public String tags;

	@SerializedName("webformatHeight")
	public int webformatHeight;

	@SerializedName("views")
	public int views;

	@SerializedName("webformatWidth")
	public int webformatWidth;

	@SerializedName("type")
	public String type;

	@SerializedName("previewWidth")
	public int previewWidth;

	@SerializedName("comments")
	public int comments;

	@SerializedName("downloads")
	public int downloads;

	@SerializedName("pageURL")
	public String pageURL;

	@SerializedName("imageWidth")
	public int imageWidth;

	@SerializedName("previewURL")
	public String previewURL;

	@SerializedName("id")
	public int id;

	@SerializedName("imageHeight")
	public int imageHeight;

	@SerializedName("webformatURL")
	public String webformatURL;

	/**
	 * The JSON key user_id maps to this camelCase field; the field can be renamed, but changing
	 * the annotation value breaks parsing.
	 */
	@SerializedName("user_id")
	public int userId;

	@SerializedName("imageSize")
	public int imageSize;

	@SerializedName("largeImageURL")
	public String largeImageURL;

	@SerializedName("user")
	public String user;

	@SerializedName("userImageURL")
	public String userImageURL;
}
