package com.draverio.draverio.classes;

import com.draverio.draverio.rest.ApiClient;

import retrofit2.Retrofit;

/**
 * Retrofit for GetDataService: the same base URL (JavaAppConfigs.main) and client as ApiClient,
 * so callbacks arrive on the main thread.
 */
public class RetrofitClientInstance {

    public static Retrofit getRetrofitInstance() {
        return ApiClient.getClient();
    }
}
