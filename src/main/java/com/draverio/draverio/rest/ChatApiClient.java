package com.draverio.draverio.rest;

import android.content.Context;

import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.config.JavaAppConfigs;

import retrofit2.Retrofit;

/**
 * Retrofit for ChatApiInterface, based on JavaAppConfigs.mainMerva.
 */
public class ChatApiClient {

    private static Retrofit retrofit;

    /**
     * longTimeout gives downloads and uploads five minutes instead of Statics.TIME_OUT.
     */
    public static Retrofit getClient(Context context, boolean longTimeout) {
        if (longTimeout)
            return ApiClient.build(JavaAppConfigs.mainMerva, 5 * 60 * 1000);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(JavaAppConfigs.mainMerva))
            retrofit = ApiClient.build(JavaAppConfigs.mainMerva, Statics.TIME_OUT);
        return retrofit;
    }
}
