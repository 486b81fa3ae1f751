/*
 * Uploads the captured palm photo for a report and turns the response into a HandReport. recognize
 * passes the path to uploadImage, which sends a multipart "image" part with the mobile parameter
 * string and AppConstants.REPORT_TYPE, then enqueues the call. The callback calls onSuccess only
 * for HTTP 200 with a successful body. Otherwise onError receives a new empty Throwable, so the
 * original cause is never passed on. onDestroy cancels the stored call and drops the reference.
 */
package com.dorridex.me.palmreader.main.recognize.handRecognize;

import com.dorridex.me.palmreader.base.mvp.BaseModel;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.net.params.UserBean;
import com.dorridex.me.palmreader.main.result.bean.HandReport;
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

public class HandRecognizeModel extends BaseModel implements HandRecognizeContract.HandRecognizeModelInterface {

    /**
     * Stored so onDestroy can cancel a request still in flight; only the latest upload is tracked.
     */
    private Call<ResponseDTO> call;

    /**
     * onError gets no cause information, because every failure path passes a fresh Throwable.
     */
    public interface HandRecognizeCallback {
        void onSuccess(HandReport handBean);

        void onError(Throwable e);
    }

    /**
     * 上传照片
     * @param imagePath 照片
     * @param callback 回调
     */
    private void uploadImage(String imagePath, final HandRecognizeCallback callback) {
        final File imageFile = new File(imagePath);
        if (imageFile != null) {
            Logger.debug("hand_recognize", "imageFile不为空");
            Retrofit retrofit = RetrofitClient.getApiRetrofit();
            //表单类型
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            int reportType = AppConstants.REPORT_TYPE;
            String parms = UserBean.getMobileParm();
            ApiService service = retrofit.create(ApiService.class);
            call = service.palmReport(parms, reportType, body);
            call.enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    if (response.code() == 200) {
                        Logger.debug("hand_recognize", "onResponse success");
                        ResponseDTO responseDTO = response.body();
                        // isSuccess is the server's own status inside an HTTP 200 reply; only then
                        // is the content string parsed into a report.
                        if (responseDTO.isSuccess()) {
                            Logger.debug("hand_recognize", "onResponse phare success :20000");
                            String content = responseDTO.getContent();
                            HandReport handBean = ResponseUtil.getHandBean(content);
                            // The parsed report is passed on even when it is null; the presenter
                            // then shows nothing for message 1.
                            callback.onSuccess(handBean);
                        } else {
                            callback.onError(new Throwable());
                            Logger.debug("hand_recognize", "onResponse phare failure:" + responseDTO.getCode());

                        }

                    } else {
                        Logger.debug("hand_recognize", "onResponse success");
                        callback.onError(new Throwable());
                    }
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    // Retrofit reports a call cancelled by onDestroy through onFailure too, so
                    // cancellation also reaches onError.
                    callback.onError(new Throwable());
                    Logger.debug("hand_recognize", "onResponse onFailure");
                }

            });
        } else {
            Logger.debug("hand_recognize", "imageFile是空");
        }
    }

    @Override
    public Disposable recognize(String imagePath,  HandRecognizeCallback callback) {
        uploadImage(imagePath, callback);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy before any upload; clearing the field keeps a second
        // onDestroy from cancelling again.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
