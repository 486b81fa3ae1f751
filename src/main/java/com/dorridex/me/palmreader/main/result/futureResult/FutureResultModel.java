/*
 * Builds one multipart upload of an image file together with ethnicity, gender and a target age,
 * sends it asynchronously, and reports decoded image data or a failure to the caller's listener.
 * Success requires both an HTTP 200 status and a success flag in the body. Every other outcome,
 * including a transport failure, reaches the listener as onFail with a fresh Throwable that
 * carries no cause.
 */
package com.dorridex.me.palmreader.main.result.futureResult;

import io.reactivex.disposables.Disposable;

import com.dorridex.me.palmreader.base.mvp.BaseModel;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.net.params.UserBean;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;
import com.dorridex.me.palmreader.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends face-aging uploads through Retrofit and keeps their calls so onDestroy can cancel them.
 */
public class FutureResultModel extends BaseModel implements FutureResultContract.Model {
    /**
     * Finished calls are never removed, so the list grows by one per request until onDestroy
     * clears it.
     */
    private final List<Call<ResponseDTO>> mFaceRecognizeCalls = new ArrayList<>();

    public void connectToService(ResponseUtil.FaceParam faceParam, int age, final String imageFilePath, final RecognizeListener listener) {
        final File imageFile = new File(imageFilePath);
        if (imageFile == null) {
            Logger.log("future_recognize", "imageFile是空");
            return;
        }
        Logger.log("future_recognize", "imageFile不为空");

        final Retrofit retrofit = RetrofitClient.getApiRetrofit();
        // The file is sent as the part body under the form name "image" with its own file name, so
        // the path must still point to a readable file when the request is written.
        RequestBody faceReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part faceBody = MultipartBody.Part.createFormData("image", imageFile.getName(), faceReqBody);
        String mobileParm = UserBean.getMobileParm();
        int app_id = AppConstants.APP_ID;
        final ApiService apiService = retrofit.create(ApiService.class);
        Logger.log("future_recognize", " faceBean.getEthnicity()" + faceParam.getEthnicity());
        Call<ResponseDTO> faceRecognizeCall = apiService.faceAging(mobileParm, app_id, faceParam.getEthnicity(), faceParam.getGender(), age, faceBody);
        // Recorded before enqueue so that a destroy right after this line can still cancel the
        // call.
        mFaceRecognizeCalls.add(faceRecognizeCall);
        faceRecognizeCall.enqueue(new Callback<ResponseDTO>() {
                                       @Override
                                       public void onFailure(Call<ResponseDTO> call, Throwable t) {
                                           // The original Throwable is only printed; listeners
                                           // learn that the request failed but not why.
                                           listener.onFail(new Throwable());
                                           Logger.log("future_recognize", "onResponse onFailure");
                                           t.printStackTrace();
                                       }

                                       @Override
                                       public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                                           // Any status other than 200, even another 2xx, counts
                                           // as failure.
                                           if (response.code() != 200) {
                                               Logger.log("future_recognize", "onResponse success");
                                               listener.onFail(new Throwable());
                                               return;
                                           }
                                           Logger.log("future_recognize", "onResponse success");

                                           ResponseDTO responseDTO = response.body();
                                           // A 200 reply can still fail at application level; only
                                           // a body marked successful has its content turned into
                                           // image data by ResponseUtil.
                                           if (responseDTO.isSuccess()) {
                                               String imageData = ResponseUtil.getImageData(responseDTO.getContent());
                                               Logger.log("future_recognize", "imageData onResponse phare success :20000");
                                               listener.onSuccess(imageData);
                                           } else {
                                               listener.onFail(new Throwable());
                                               Logger.log("future_recognize", "onResponse phare failure:" + responseDTO.getCode());
                                           }
                                       }
                                   }
        );
    }

    @Override
    public void onDestroy() {
        // Retrofit reports a cancelled in-flight call through onFailure, so listeners may receive
        // onFail during teardown.
        if (!mFaceRecognizeCalls.isEmpty()) {
            Logger.logError("future_recognize", "mFaceRecognizeCall destory");
            for (Call<ResponseDTO> call : mFaceRecognizeCalls) {
                call.cancel();
            }
            mFaceRecognizeCalls.clear();
        } else {
            Logger.logError("future_recognize", "mFaceRecognizeCall null destory");
        }
        super.onDestroy();
    }

    @Override
    public Disposable sendFutureRecognizeRequest(ResponseUtil.FaceParam faceParam, int age, String imageFilePath, RecognizeListener listener) {
        connectToService(faceParam, age, imageFilePath, listener);
        return null;
    }

    public interface RecognizeListener {
        void onSuccess(String imageData);

        void onFail(Throwable throwable);

    }
}
