/*
 * Declares the presenter, model and view roles for the aging screen: the presenter starts
 * recognition from an image path and face attributes, the model sends one request per target age,
 * and the view shows the merged outcome.
 */
package com.dorridex.me.palmreader.main.result.futureResult;

import io.reactivex.disposables.Disposable;

import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BaseView;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;

public interface FutureResultContract {
    interface Presenter {
        void create();

        void startRecognize(String filePath, ResponseUtil.FaceParam faceParam);
    }

    interface Model extends BaseModelInterface {

        Disposable sendFutureRecognizeRequest(ResponseUtil.FaceParam faceParam, int age, String imageFilePath, FutureResultModel.RecognizeListener listener);
    }

    interface View extends BaseView {
        void showRecognizeSucc(boolean[] result);

        void showRecognizeFail();
    }
}
