/*
 * Declares the remote HTTP endpoints as Retrofit calls, each returning a Call<ResponseDTO> that
 * runs only when executed or enqueued. Every call passes the mobile value as a URL query
 * parameter. Image uploads go as a single multipart part. Feedback, stats and orders send a bean
 * that the converter on the creating Retrofit instance serializes as the JSON body.
 */
package com.dorridex.me.palmreader.main.net.api;

import com.dorridex.me.palmreader.baseInfo.bean.ContentBean;
import com.dorridex.me.palmreader.baseInfo.bean.OrderBean;
import com.dorridex.me.palmreader.baseInfo.bean.Stat;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * A path starting with a slash resolves from the host root, dropping any path segment of the
     * base URL. The paths without a slash further down resolve relative to the base URL.
     */
    @POST("/rest/v1/palm/report")
    @Multipart
    Call<ResponseDTO> palmReport(@Query("mobile") String mobile,
                                 @Query("code") int code, @Part
                                         MultipartBody.Part file);

    /**
     * Ethnicity, gender and age travel in the query string beside the uploaded image part; gender
     * is sent as an int.
     */
    @POST("/rest/v1/face/aging")
    @Multipart
    Call<ResponseDTO> faceAging(@Query("mobile") String mobile,
                                @Query("code") int code,
                                @Query("ethnicity") String ethnicity,
                                @Query("gender") int gender,
                                @Query("age") int age,
                                @Part MultipartBody.Part file);

    @POST("/rest/v1/face/foreign")
    @Multipart
    Call<ResponseDTO> faceForeign(@Query("mobile") String mobile,
                                  @Query("code") int code,
                                  @Query("ethnicity") String ethnicity,
                                  @Query("gender") int gender,
                                  @Part MultipartBody.Part file);

    /**
     * No leading slash, so this path is appended to whatever path the base URL already has.
     */
    @POST("rest/v1/feedback")
    Call<ResponseDTO> submitFeedback(@Query("mobile") String mobile, @Body ContentBean body);

    @POST("rest/v1/stat/collect")
    Call<ResponseDTO> collectStat(@Query("mobile") String mobile, @Body Stat body);

    /**
     * Each of the five reasons travels as a true or false query flag; no body parameter is
     * declared.
     */
    @POST("rest/v1/unlike_feedback")
    Call<ResponseDTO> submitUnlikeFeedback(@Query("mobile") String mobile,
                                           @Query("dont_want_pay") boolean dontWantPay,
                                           @Query("price_expensive") boolean priceExpensive,
                                           @Query("result_not_good") boolean resultNotGood,
                                           @Query("feature_boring") boolean featureBoring,
                                           @Query("other") boolean other);

    /**
     * Only the image is uploaded here, with no code parameter, unlike the palm and face endpoints
     * above.
     */
    @Multipart
    @POST("/rest/v1/face/detect")
    Call<ResponseDTO> detectFace(@Query("mobile") String mobile,
                                 @Part MultipartBody.Part file);

    /**
     * The order bean is serialized as the JSON request body.
     */
    @POST("rest/v1/mobile_order/google")
    Call<ResponseDTO> submitGoogleOrder(@Query("mobile") String mobile, @Body OrderBean body);
}
