/*
 * Retrofit declaration of the single search call the app makes; AppApi.initialize builds its
 * implementation.
 */
package com.jalsavan.hdwallpapers.api;

import com.jalsavan.hdwallpapers.responsemodel.ImagesInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Pixabay API's image search, relative to Constants.URLs.SHORT_BASE_URL.
 */
public interface APIInterface {

    @GET("api/")
    Call<ImagesInfo> getImagesByOrder(@Query("key") String key, @Query("safesearch") String safesearch,
                                      @Query("orientation") String orientation, @Query("order") String order,
                                      @Query("page") int page, @Query("per_page") int perPage,
                                      @Query("image_type") String imageType);
}
