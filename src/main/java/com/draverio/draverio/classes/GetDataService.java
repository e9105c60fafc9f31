/*
 * Declares the Retrofit calls the old screens use; each method returns a Call that the caller runs
 * or enqueues. Form-encoded methods send their arguments as plain string fields, while the
 * bookRequest variants send multipart bodies so a file can go along. Paths carry no leading slash,
 * so they resolve against the path of the base URL.
 */
package com.draverio.draverio.classes;

import com.draverio.draverio.responses.ResponseModel;
import com.draverio.draverio.responses.ResponseModelJsonObjectResult;
import com.draverio.draverio.responses.SearchResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Endpoints reached through RetrofitClientInstance. Paths are relative to JavaAppConfigs.main and
 * match the Statics.URL_* names.
 */
public interface GetDataService {

    /**
     * Same endpoint as the two below; only this one sends a certificate, and limit and offset go
     * as strings, so callers format the numbers themselves.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SearchResponse> search(@Field("terminal_id") String terminalId, @Field("filters") String filters,
                                @Field("limit") String limit, @Field("offset") String offset,
                                @Field("return_type") String returnType, @Field("certificate") String certificate);

    /**
     * Variant of search without the certificate field; the reply parses into the same
     * SearchResponse.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SearchResponse> loadMoreSearch(@Field("terminal_id") String terminalId, @Field("filters") String filters,
                                        @Field("limit") String limit, @Field("offset") String offset,
                                        @Field("return_type") String returnType);

    /**
     * Same fields as loadMoreSearch; only the method name differs, so each screen keeps its own
     * call.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SearchResponse> searchMap(@Field("terminal_id") String terminalId, @Field("filters") String filters,
                                   @Field("limit") String limit, @Field("offset") String offset,
                                   @Field("return_type") String returnType);

    /**
     * Sends a suggested doctor or center; center_type, province and city go as whatever strings
     * the caller passes.
     */
    @FormUrlEncoded
    @POST("introducingDoctorAndCenter")
    Call<ResponseModel> introducingDoctorAndCenter(@Field("terminal_id") String terminalId, @Field("center_type") String type,
                                                   @Field("name") String name, @Field("province") String province,
                                                   @Field("city") String city, @Field("tell") String tell,
                                                   @Field("address") String address, @Field("description") String description);

    /**
     * The method name differs from the path: it posts only the certificate to getBooks.
     */
    @FormUrlEncoded
    @POST("getBooks")
    Call<ResponseModel> getMyTurns(@Field("certificate") String certificate);

    /**
     * Free days for one service at a center between from and to, answered as
     * ResponseModelJsonObjectResult.
     */
    @FormUrlEncoded
    @POST("getFreeDays")
    Call<ResponseModelJsonObjectResult> getFreeDays(@Field("terminal_id") String terminalId, @Field("user_center_id") String userCenterId,
                                                    @Field("center_id") String centerId, @Field("service_id") String serviceId,
                                                    @Field("return_type") String returnType, @Field("from") String from, @Field("to") String to);

    /**
     * Foreign patients: no national_code part.
     */
    @Multipart
    @POST("bookRequest")
    Call<ResponseModelJsonObjectResult> bookRequest(@Part("certificate") RequestBody certificate, @Part("user_center_id") RequestBody userCenterId,
                                                    @Part("service_id") RequestBody serviceId, @Part("center_id") RequestBody centerId,
                                                    @Part("server_id") RequestBody serverId, @Part("name") RequestBody name,
                                                    @Part("gender") RequestBody gender, @Part("message") RequestBody message,
                                                    @Part("cell") RequestBody cell);

    /**
     * Overload with a national_code part; Java picks between the two bookRequest methods by
     * argument count, ten parts here against nine.
     */
    @Multipart
    @POST("bookRequest")
    Call<ResponseModelJsonObjectResult> bookRequest(@Part("certificate") RequestBody certificate, @Part("user_center_id") RequestBody userCenterId,
                                                    @Part("service_id") RequestBody serviceId, @Part("center_id") RequestBody centerId,
                                                    @Part("server_id") RequestBody serverId, @Part("national_code") RequestBody nationalCode,
                                                    @Part("name") RequestBody name, @Part("gender") RequestBody gender,
                                                    @Part("message") RequestBody message, @Part("cell") RequestBody cell);

    @Multipart
    @POST("bookRequest")
    Call<ResponseModelJsonObjectResult> bookRequestWithFile(@Part("certificate") RequestBody certificate, @Part("user_center_id") RequestBody userCenterId,
                                                            @Part("service_id") RequestBody serviceId, @Part("center_id") RequestBody centerId,
                                                            @Part("server_id") RequestBody serverId, @Part("name") RequestBody name,
                                                            @Part("gender") RequestBody gender, @Part("message") RequestBody message,
                                                            @Part("cell") RequestBody cell, @Part MultipartBody.Part file);

    /**
     * File variant with national_code; eleven arguments, the file part last.
     */
    @Multipart
    @POST("bookRequest")
    Call<ResponseModelJsonObjectResult> bookRequestWithFile(@Part("certificate") RequestBody certificate, @Part("user_center_id") RequestBody userCenterId,
                                                            @Part("service_id") RequestBody serviceId, @Part("center_id") RequestBody centerId,
                                                            @Part("server_id") RequestBody serverId, @Part("national_code") RequestBody nationalCode,
                                                            @Part("name") RequestBody name, @Part("gender") RequestBody gender,
                                                            @Part("message") RequestBody message, @Part("cell") RequestBody cell,
                                                            @Part MultipartBody.Part file);
}
