/*
 * Declares the suggestion search request, with the platform fixed in the path's query string; the
 * two overloads differ only in whether city_id is sent.
 */
package com.draverio.draverio.rest;

import com.draverio.draverio.models.search.SuggestionBlockItemData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchEngineApiInterface {
    @GET("suggestion?platform=android")
    Call<List<SuggestionBlockItemData>> suggestion(@Query("q") String query, @Query("city_id") String cityId, @Query("version_code") String versionCode, @Query("version_name") String versionName, @Query("is_search_webview") Boolean is_search_webview);

    @GET("suggestion?platform=android")
    Call<List<SuggestionBlockItemData>> suggestion(@Query("q") String query, @Query("version_code") String versionCode, @Query("version_name") String versionName, @Query("is_search_webview") Boolean is_search_webview);
}
