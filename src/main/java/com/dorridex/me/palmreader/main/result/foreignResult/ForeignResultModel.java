/*
 * Uploads an image file for recognition and reports the outcome through a RecognizeListener. The
 * file is sent as one multipart part together with the mobile parameter, client version, gender
 * and type. The request is enqueued asynchronously, so connectToService returns before any
 * callback fires. Only onSuccess carries data; transport errors, non-200 statuses and unsuccessful
 * bodies all go to onFail.
 */
package com.dorridex.me.palmreader.main.result.foreignResult;

import com.dorridex.me.palmreader.base.mvp.BaseModel;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.net.params.UserBean;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ForeignResultModel extends BaseModel implements ForeignResultContract.Model {
    public void connectToService(int type, String gender, String imagePath, final RecognizeListener listener) {
        final File imageFile = new File(imagePath);
        if (imageFile == null) {
            Logger.log("foreign_recognize", "imageFile是空");
            return;
        }
        Logger.log("foreign_recognize", "imageFile不为空");
        Retrofit retrofit = RetrofitClient.getApiRetrofit();
        // The whole file becomes the request body, with multipart/form-data as its content type
        // rather than an image type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // Sent under the form field name image, with the file's own name as the upload filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        retrofit.create(ApiService.class).faceForeign(UserBean.getMobileParm(), AppConstants.clientVersion, gender, type, part).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable throwable) {
                // The listener gets a fresh Throwable, so callers cannot see the network cause;
                // the cause is only printed here.
                listener.onFail(new Throwable());
                Logger.log("foreign_recognize", "onResponse onFailure");
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                // Only status 200 counts as a reply; for example, a 201 and a 500 both reach
                // onFail.
                if (response.code() != 200) {
                    Logger.log("foreign_recognize", "onResponse success");
                    listener.onFail(new Throwable());
                    return;
                }
                Logger.log("foreign_recognize", "onResponse success");
                ResponseDTO dto = response.body();
                // A 200 reply can still fail at the application level; isSuccess on the body
                // decides, and the body's code is logged when it does not succeed.
                if (dto.isSuccess()) {
                    // Extracts the image data from the response content; this string is what the
                    // presenter later writes to a file.
                    String imageData = ResponseUtil.getImageData(dto.getContent());
                    Logger.log("foreign_recognize", "imageData onResponse phare success :20000");
                    listener.onSuccess(imageData);
                    return;
                }
                listener.onFail(new Throwable());
                Logger.log("foreign_recognize", "onResponse phare failure:" + dto.getCode());
            }
        });
    }

    @Override
    public void sendForeignRecognizeRequest(int type, String gender, String imagePath, RecognizeListener listener) {
        // Delegates to connectToService, which does the whole upload.
        connectToService(type, gender, imagePath, listener);
    }

    /**
     * Callback pair for one recognition request, invoked from inside the Retrofit callback.
     */
    public interface RecognizeListener {
        void onFail(Throwable throwable);

        void onSuccess(String imageData);
    }

}
