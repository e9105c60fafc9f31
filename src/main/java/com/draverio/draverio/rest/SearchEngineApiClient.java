/*
 * Keeps its own cached Retrofit instance on JavaAppConfigs.main for the suggestions API, separate
 * from ApiClient's cache. It is rebuilt with the standard timeout whenever that address changes.
 */
package com.draverio.draverio.rest;

import android.content.Context;

import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.config.JavaAppConfigs;

import retrofit2.Retrofit;

/**
 * Retrofit for SearchEngineApiInterface (suggestions), based on JavaAppConfigs.main.
 */
public class SearchEngineApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient(Context context) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(JavaAppConfigs.main))
            retrofit = ApiClient.build(JavaAppConfigs.main, Statics.TIME_OUT);
        return retrofit;
    }
}
