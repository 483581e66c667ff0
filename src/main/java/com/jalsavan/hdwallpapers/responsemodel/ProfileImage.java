/*
 * Plain Gson model: its fields are filled from the JSON keys in @SerializedName and stay null when
 * a key is missing.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a user's profile image URLs, one per size. Serializable because User holds it.
 */
public class ProfileImage implements Serializable {

	@SerializedName("small")
	public String small;

	@SerializedName("medium")
	public String medium;

	@SerializedName("large")
	public String large;
}
