/*
 * Builds and caches the Retrofit instance for the main API. getClient rebuilds the cached instance
 * whenever BASE_URL no longer matches that instance's base URL, so a changed address takes effect
 * on the next call. The long-timeout variant builds a fresh instance on each call and never caches
 * it. Every instance comes from build, which applies one timeout to connect, read and write and
 * delivers callbacks through the main looper.
 */
package com.draverio.draverio.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.config.JavaAppConfigs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for ApiInterface, based on BASE_URL (JavaAppConfigs.main, kept in step by
 * JavaAppConfigs.setConfigsFromServer). Callbacks are delivered on the main thread.
 */
public class ApiClient {

    public static String BASE_URL = JavaAppConfigs.main;

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL))
            retrofit = build(BASE_URL, Statics.TIME_OUT);
        return retrofit;
    }

    /**
     * longTimeout gives slow calls (downloads, uploads) five minutes instead of Statics.TIME_OUT.
     */
    public static Retrofit getClient(Context context, boolean longTimeout) {
        // 5 * 60 * 1000 = 300000 ms, which is five minutes. This instance is not stored, so it
        // never replaces the shared short-timeout one.
        return longTimeout ? build(BASE_URL, 5 * 60 * 1000) : getClient();
    }

    static Retrofit build(String baseUrl, int timeoutMs) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }
}
