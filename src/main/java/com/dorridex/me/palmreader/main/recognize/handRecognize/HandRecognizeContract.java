/*
 * Declares the roles for palm recognition: the model uploads an image and reports through
 * HandRecognizeCallback, and the view shows the scanning state, a failure or the final HandReport.
 */
package com.dorridex.me.palmreader.main.recognize.handRecognize;

import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BaseView;
import com.dorridex.me.palmreader.main.result.bean.HandReport;

import io.reactivex.disposables.Disposable;

public interface HandRecognizeContract {


    public interface HandRecognizeModelInterface extends BaseModelInterface {
        Disposable recognize(String imagePath,
                           HandRecognizeModel.HandRecognizeCallback callback);
    }

    public interface HandRecognizeViewInterface extends BaseView {

        void showScanning();

        void showRecognizeFailed();

        void showResult(HandReport content);

    }
}
