/*
 * Contract for future recognition: the view switches between scanning, failure and result states,
 * and the model starts recognition of an image path, reports through
 * FutureRecognizeModel.FutureRecognizeCallback and returns a Disposable.
 */
package com.dorridex.me.palmreader.main.recognize.futureRecognize;

import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BaseView;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;

import io.reactivex.disposables.Disposable;

public interface FutureRecognizeContract {
    interface View extends BaseView {

        void showScanning();

        void showFutureDetectFail();

        void showResult(ResponseUtil.FaceParam resultDto);

    }

    interface Model extends BaseModelInterface {

        Disposable recognize(String imagePath, FutureRecognizeModel.FutureRecognizeCallback callback);
    }

}
