package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

import com.dorridex.me.palmreader.base.mvp.BaseModel2;
import com.dorridex.me.palmreader.base.mvp.BaseView;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import reactive.core.base.ResultObservable;

public interface ForeignRecognizeContract {
    interface Presenter extends BaseModel2 {
        ResultObservable recognize(String imagePath, ForeignRecognizeModel.ResultCallback callback);
    }
    interface View2 extends BaseView {
        void showScanning();
        void showFaceResult(ResponseUtil.FaceParam faceBean);
        void showDetectFail();
    }

}
