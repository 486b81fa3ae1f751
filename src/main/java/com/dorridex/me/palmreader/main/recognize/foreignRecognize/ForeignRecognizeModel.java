/*
 * Uploads an image to the face-detection endpoint and reports the parsed face parameters to a
 * callback supplied by the caller. recognize passes straight to uploadImage. uploadImage builds a
 * multipart request with OkHttp and enqueues it through a Retrofit ApiService. When both the HTTP
 * status and the server flag succeed, it parses the body content with ResponseUtil.getFaceDetect.
 * The result arrives asynchronously after recognize has returned, and each such response
 * overwrites the faceParam field.
 */
package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

import com.dorridex.me.palmreader.base.mvp.BaseModel;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.net.params.UserBean;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;
import com.dorridex.me.palmreader.util.Logger;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import io.reactivex.disposables.Disposable;

public class ForeignRecognizeModel extends BaseModel implements ForeignRecognizeContract.Model {
    //面相检测结果
    private ResponseUtil.FaceParam faceParam;

    /**
     * Sends the file at the given path as the multipart part "image", together with the mobile
     * parameters. Every branch of the response handling ends in either onSuccess or onFailure.
     */
    private void uploadImage(String imagePath, final ResultCallback callback) {
        // 图片上传
        File imageFile = new File(imagePath);
        if (imageFile == null) {
            Logger.debug("foreign_recognize", "imageFile是空");
            return;
        }
        Logger.debug("foreign_recognize", "imageFile不为空");

        Retrofit retrofit = RetrofitClient.getApiRetrofit();
        // The whole file becomes the request body with a multipart/form-data media type; the
        // server receives it under the part name "image" with the file's own name.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);

        // The mobile parameters go to detectFace as the first argument, alongside the image part.
        String mobile_params = UserBean.getMobileParm();
        Call call = retrofit.create(ApiService.class).detectFace(mobile_params, body);
        call.enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                // Only status 200 counts; any other status, including other 2xx codes, goes to
                // onFailure.
                if (response.code() == 200) {
                    Logger.debug("foreign_recognize", "onResponse success");
                    ResponseDTO responseDTO = response.body();
                    // isSuccess is the server's own flag inside the body, so a 200 response with a
                    // failed flag still ends in onFailure.
                    if (responseDTO.isSuccess()) {
                        Logger.debug("foreign_recognize", "onResponse phare success :20000");

                        String detectResult = responseDTO.getContent();
                        faceParam = ResponseUtil.getFaceDetect(detectResult);
                        Logger.info("foreign_recognize", "FOREIGN_RECOGNIZE ");
                        // A parse that yields no object, or an object without ethnicity, is
                        // reported as a failed detection rather than a partial success.
                        if(faceParam!=null && faceParam.getEthnicity()!=null) {
                            callback.onSuccess(faceParam);
                        }
                        else{
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                        Logger.debug("foreign_recognize", "onResponse phare failure:" + responseDTO.getCode());
                    }
                } else {
                    Logger.debug("foreign_recognize", "onResponse success");
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                // Retrofit routes network errors and body conversion errors here; the throwable is
                // not passed on, so the caller learns only that the request failed.
                callback.onFailure();
                Logger.debug("foreign_recognize", "onResponse onFailure");
            }
        });
    }

    @Override
    public Disposable recognize(String imagePath, final ResultCallback callback) {
        // The request is enqueued with a plain Callback rather than a reactive stream, so no
        // Disposable exists to return.
        uploadImage(imagePath, callback);
        return null;
    }

    /**
     * Success carries the parsed face parameters. Every kind of failure (HTTP status, server flag,
     * missing ethnicity, network error) collapses into onFailure.
     */
    public interface ResultCallback {
        void onSuccess(ResponseUtil.FaceParam faceParam);

        void onFailure();
    }

}
