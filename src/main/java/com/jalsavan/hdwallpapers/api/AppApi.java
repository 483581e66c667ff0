/*
 * Builds the Retrofit client whose JSON answers Gson maps onto the responsemodel classes.
 */
package com.jalsavan.hdwallpapers.api;

import android.content.Context;

import com.jalsavan.hdwallpapers.util.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppApi {

    /**
     * Builds the API on Constants.URLs.SHORT_BASE_URL, or on the system property pixabay.base_url
     * when it is set, as for the stand-in server in stubs/.
     */
    public static APIInterface initialize(Context context) {
        // Retrofit rejects a base URL that does not end in a slash, so both URLs must end in one
        // for api/ to resolve beneath them.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pixabay.base_url", Constants.URLs.SHORT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(APIInterface.class);
    }
}
