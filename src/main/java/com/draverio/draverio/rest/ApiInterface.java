/*
 * Declares the app's HTTP endpoints for Retrofit, which generates the implementation. Each method
 * posts to a path relative to the client's base URL and returns a Call that the caller executes or
 * enqueues. Parameters go as form-encoded fields whose wire names come from the @Field values, not
 * from the Java parameter names. Some calls are bound to typed response wrappers by the configured
 * converter, while others return the raw ResponseBody for the caller to read.
 */
package com.draverio.draverio.rest;

import com.draverio.draverio.models.consult_expertise.ConsultExpertiseResult;
import com.draverio.draverio.models.doctor_profile.DoctorItemData;
import com.draverio.draverio.models.feedback.Feedback;
import com.draverio.draverio.models.home_page.HomeItemData;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.models.responses.SearchCustomResponse;
import com.draverio.draverio.models.responses.SetTerminalCustomResponse;
import com.draverio.draverio.models.responses.UnreadMessageResult;
import com.draverio.draverio.models.search.SearchItemData;
import com.draverio.draverio.models.splash_screen.ServerItemData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Takes no parameters, so no form fields are sent. The body is bound into a CustomResponse
     * wrapping a list of ServerItemData.
     */
    @POST("getTestServerList")
    Call<CustomResponse<List<ServerItemData>>> getTestServerList();

    @FormUrlEncoded
    @POST("setTerminal")
    Call<SetTerminalCustomResponse> setTerminal(@Field("type")String type,
                                                @Field("terminal_id")String terminal_id,
                                                @Field("details")String details,
                                                @Field("ip")String ip,
                                                @Field("version")String version,
                                                @Field("lang")String lang,
                                                @Field("brimevio_id")String pushid,
                                                @Field("firebase_token")String firebaseToken);

    @FormUrlEncoded
    @POST("setTerminal")
    Call<SetTerminalCustomResponse> setTerminal(@Field("type")String type,
                                                @Field("terminal_id")String terminal_id,
                                                @Field("details")String details,
                                                @Field("ip")String ip,
                                                @Field("version")String version,
                                                @Field("lang")String lang);
    @FormUrlEncoded
    @POST("setMetrix")
    Call<ResponseBody> setMetrix(@Field("terminal_id")String terminal_id,
                                                @Field("metrix_user_id")String metrix_user_id,
                                                @Field("metrix_session_id")String metrix_session_id);

    @FormUrlEncoded
    @POST("getBaseInfoV2")
    Call<ResponseBody> getBaseInfo(@Field("terminal_id")String terminal_id,
                                   @Field("filters")String filters,
                                   @Field("version")String version);

    @FormUrlEncoded
    @POST("appHome")
    Call<CustomResponse<List<HomeItemData>>> getHomePage(@Field("certificate")String certificate);

    @FormUrlEncoded
    @POST("centerProfile")
    Call<ResponseBody> getCenterProfile(@Field("terminal_id")String terminal_id,
                                        @Field("center_id")String center_id);

    @FormUrlEncoded
    @POST("search")
    Call<SearchCustomResponse<List<SearchItemData>>> search(@Field("terminal_id")String terminal_id,
                           @Field("filters")String fulljson,
                            @Field("limit")String limit,
                            @Field("offset")String offset,
                            @Field("return_type")String return_type);

    @FormUrlEncoded
    @POST("consult")
    Call<CustomResponse<ConsultExpertiseResult>> getConsultInfo(@Field("terminal_id")String terminal_id);

    @FormUrlEncoded
    @POST("getUser")
    Call<ResponseBody> getUserInfo(@Field("certificate")String certificate);

    @FormUrlEncoded
    @POST("userNumberUnreadMessages")
    Call<CustomResponse<UnreadMessageResult>> getNumberOfUnreadMessages(@Field("certificate")String certificate);

    @FormUrlEncoded
    @POST("dynamicDoctorProfile")
    Call<CustomResponse<DoctorItemData>> getDoctorProfile(@Field("terminal_id")String terminal_id, @Field("server_id")String server_id, @Field("doctor_id")String doctor_id,
                                                          @Field("page_type")String page_type, @Field("version_code")String version_code, @Field("version_name")String version_name);

    @FormUrlEncoded
    @POST("getFeedbacks")
    Call<CustomResponse<Feedback>> getFeedBacks(@Field("terminal_id")String terminal_id, @Field("doctor_id")String doctor_id, @Field("server_id")String server_id,
                                               @Field("limit")String limit, @Field("offset")String offset, @Field("only_mine")String only_mine);

    @FormUrlEncoded
    @POST("sendFeedback")
    Call<CustomResponse<String>> sendFeedBack(@Field("certificate")String certificate, @Field("doctor_id")String doctor_id, @Field("server_id")String server_id,
                                             @Field("like")int like, @Field("quality_of_treatment")int quality_of_treatment, @Field("economic_efficiency")int economic_efficiency,
                                             @Field("doctor_encounter")int doctor_encounter, @Field("description")String description);
}
