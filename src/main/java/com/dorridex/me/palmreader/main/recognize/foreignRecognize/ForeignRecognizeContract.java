/*
 * Defines the calls between the foreign-recognition presenter, its model and its view. The model
 * runs recognition on an image path and reports through a callback, and the view shows scanning, a
 * face result or a detection failure.
 */
package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BaseView;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import io.reactivex.disposables.Disposable;

public interface ForeignRecognizeContract {
    interface Model extends BaseModelInterface {
        /**
         * The returned Disposable lets the caller cancel a recognition still in progress.
         */
        Disposable recognize(String imagePath, ForeignRecognizeModel.ResultCallback callback);
    }
    interface View extends BaseView {
        void showScanning();
        void showFaceResult(ResponseUtil.FaceParam faceBean);
        void showDetectFail();
    }

}
