/*
 * Top-level object of one search response; Retrofit's Gson converter fills its fields by the names
 * in @SerializedName.
 */
package com.jalsavan.hdwallpapers.responsemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one page of the Pixabay API's answer: the counts and the hits on this page.
 */
public class ImagesInfo implements Serializable {

	@SerializedName("total")
	public int total;

	@SerializedName("totalHits")
	public int totalHits;

	/**
	 * Null when the answer has no hits key.
	 */
	@SerializedName("hits")
	public List<HitsItem> hits;
}
