/*
 * Declares the three roles of the foreign-result screen: a model that sends the recognition
 * request, a presenter that starts it, and a view that shows failure, or success for a list
 * position.
 */
package com.dorridex.me.palmreader.main.result.foreignResult;

import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BaseView;

public interface ForeignResultContract {

    interface Model extends BaseModelInterface {
        void sendForeignRecognizeRequest(int type, String gender, String imagePath, ForeignResultModel.RecognizeListener listener);

    }

    interface Presenter {
        void create();

        void startRecognize(int position, int type, String gender, String imagePath, String toPath);

    }

    interface View extends BaseView {
        void showRecognizeFail();

        void showRecognizeSucc(int position);
    }

}
