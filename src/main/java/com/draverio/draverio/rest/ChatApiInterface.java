/*
 * Declares the Retrofit endpoints of the chat service: form-encoded POSTs that all send a
 * certificate field, a streaming GET for file downloads and a multipart upload. Some calls return
 * a ChatCustomResponse wrapper mapped by the converter. Others hand back the raw ResponseBody for
 * the caller to parse.
 */
package com.draverio.draverio.rest;

import com.draverio.draverio.models.ChatMerva.ChatConnectionInfo;
import com.draverio.draverio.models.ChatMerva.GetQuestionsResult;
import com.draverio.draverio.models.ChatMerva.SendFileResult;
import com.draverio.draverio.models.responses.ChatCustomResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ChatApiInterface {

    @FormUrlEncoded
    @POST("getConnectionInfo")
    Call<ChatCustomResponse<ChatConnectionInfo>> getConnectionInfo(@Field("certificate") String certificate);

    /**
     * Uses the same endpoint and fields as getQuestions below, but returns the raw body so the
     * caller can parse it itself.
     */
    @FormUrlEncoded
    @POST("getQuestions")
    Call<ResponseBody> getQuestions2(@Field("certificate") String certificate, @Field("page") String page, @Field("return_type") String return_type);

    @FormUrlEncoded
    @POST("getQuestions")
    Call<ChatCustomResponse<GetQuestionsResult>> getQuestions(@Field("certificate") String certificate, @Field("page") String page, @Field("return_type") String return_type);

    @FormUrlEncoded
    @POST("getChatHistory")
    Call<ResponseBody> getChatHistory(@Field("certificate") String certificate, @Field("question_id") String questionId, @Field("room_id") String roomId, @Field("offset") String offset, @Field("limit") String limit);

    /**
     * This overload adds messages_in_queue; Retrofit turns the JSONArray into a form value through
     * its string conversion, normally its JSON text.
     */
    @FormUrlEncoded
    @POST("getChatHistory")
    Call<ResponseBody> getChatHistory(@Field("certificate") String certificate, @Field("question_id") String questionId, @Field("room_id") String roomId, @Field("offset") String offset, @Field("limit") String limit, @Field("messages_in_queue") JSONArray jsonArray);

    @FormUrlEncoded
    @POST("getQuestionWithLetschatId")
    Call<ResponseBody> getNewQuestions(@Field("certificate") String certificate, @Field("room_id") String roomId);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);

    @Multipart
    @POST("sendFile")
    Call<ChatCustomResponse<SendFileResult>> sendFile(
            @Part("certificate") RequestBody certificate,
            @Part("question_id") RequestBody question_id,
            @Part("handler") RequestBody handler,
            @Part MultipartBody.Part body,
            @Part("sender_id") RequestBody sender_id
    );

}
