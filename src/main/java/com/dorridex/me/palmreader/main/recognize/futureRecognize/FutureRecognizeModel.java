/*
 * Uploads a face photo to the detection endpoint and reports the parsed face parameters back
 * through a callback. recognize hands the path to uploadImage. uploadImage wraps the file in a
 * multipart "image" part, adds the mobile parameter string from UserBean and enqueues the call, so
 * recognize returns before any result exists. The Retrofit callback calls onRecognizeSuccess only
 * when three things hold: the HTTP code is 200, the body reports success, and the parsed FaceParam
 * has a non-null ethnicity. Every other handled outcome ends in onRecognizeFailed.
 */
package com.dorridex.me.palmreader.main.recognize.futureRecognize;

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

public class FutureRecognizeModel extends BaseModel implements FutureRecognizeContract.Model {

    /**
     * Holds the most recent request; each upload overwrites it, so only the latest call stays
     * reachable from this model.
     */
    private Call<ResponseDTO> call;
    /**
     * Last parsed result, written inside the response callback just before the success or failure
     * decision is made.
     */
    private ResponseUtil.FaceParam faceParam;

    /**
     * Receives the outcome of an upload; a success always carries a FaceParam whose ethnicity is
     * non-null.
     */
    public interface FutureRecognizeCallback {
        void onRecognizeSuccess(ResponseUtil.FaceParam faceParam);
        void onRecognizeFailed();
    }

    /**
     * 上传照片
     * @param imagePath 照片
     * @param callback 回调
     */
    private void uploadImage(String imagePath, final FutureRecognizeCallback callback) {

        final File imageFile = new File(imagePath);
        if (imageFile != null) {
            Logger.debug("future_recognize", "imageFile不为空");

            Retrofit retrofit = RetrofitClient.getApiRetrofit();

            //表单类型
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            String parms = UserBean.getMobileParm();
            ApiService service = retrofit.create(ApiService.class);

            call = service.detectFace(parms, body);

            // enqueue runs the request asynchronously; the result arrives later in onResponse or
            // onFailure.
            call.enqueue(new Callback<ResponseDTO>() {



                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    // A non-200 HTTP status counts as failure without reading the body; a 200
                    // still needs the body's own success flag before parsing.
                    if (response.code() == 200) {
                        Logger.debug("future_recognize", "onResponse success");
                        ResponseDTO responseDTO = response.body();
                        if (responseDTO.isSuccess()) {
                            Logger.debug("future_recognize", "onResponse phare success :20000");
                            String content = responseDTO.getContent();
                            faceParam = ResponseUtil.getFaceDetect(content);
                            Logger.error("future_recognize", "FUTURE_RECOGNIZE ");

                            // Parsing may give null or a result without ethnicity; both count as a
                            // failed recognition, so callers never receive a partial FaceParam.
                            if (faceParam != null && faceParam.getEthnicity() != null) {

                                callback.onRecognizeSuccess(faceParam);
                            } else {
                                //显示解析失败
                                callback.onRecognizeFailed();
                            }
                        } else {

                            callback.onRecognizeFailed();
                            Logger.debug("future_recognize", "onResponse phare failure:" + responseDTO.getCode());
                        }

                    } else {
                        Logger.debug("future_recognize", "onResponse success");

                        callback.onRecognizeFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    // Network and conversion errors land here; this is the one path that
                    // null-checks the callback.
                    if (callback != null) {
                        callback.onRecognizeFailed();
                    }

                    Logger.debug("hand_recognize", "onResponse onFailure");
                }

            });

        } else {
            Logger.debug("future_recognize", "imageFile是空");
        }
    }

    /**
     * Returns null because the work is a callback-based Retrofit call rather than an Rx stream, so
     * callers get no handle to dispose.
     */
    @Override
    public Disposable recognize(String imagePath, FutureRecognizeCallback callback) {
        uploadImage(imagePath, callback);
        return null;
    }
}
