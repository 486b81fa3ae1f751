package com.dorridex.me.palmreader.main.result.foreignResult;

import com.dorridex.me.palmreader.base.mvp.BaseModel2;
import com.dorridex.me.palmreader.base.mvp.BaseView;

/**
 * MVP contract for foreign recognition: the model sends the request, the presenter starts it, and
 * the view shows the outcome.
 */
public abstract interface ForeignResultContract {

    public abstract interface Model extends BaseModel2 {
        public abstract void sendForeignRecognizeRequest(int type, String gender, String imagePath, ForeignResultModel.RecognizeListener listener);

    }

    public abstract interface Presenter {
        public abstract void create();

        public abstract void startRecognize(int position, int type, String gender, String imagePath, String toPath);

    }

    public abstract interface View extends BaseView {
        public abstract void showRecognizeFail();

        /**
         * Receives the same position that was passed to startRecognize.
         */
        public abstract void showRecognizeSucc(int position);
    }

}
