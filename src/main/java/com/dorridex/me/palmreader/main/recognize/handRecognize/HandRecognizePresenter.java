/*
 * Runs a palm recognition request and delivers the outcome to the view on the handler's looper.
 * recognize shows the scanning state, starts the model upload and tracks analytics events. The
 * model callback stores the report or signals failure by posting message 1 or 0, and the handler
 * forwards these to showResult or showRecognizeFailed.
 */
package com.dorridex.me.palmreader.main.recognize.handRecognize;

import android.os.Handler;
import android.os.Message;

import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.result.bean.HandReport;

import java.lang.ref.WeakReference;

public class HandRecognizePresenter extends BasePresenter {

    /**
     * Bound to the looper of the thread that constructs the presenter; messages posted from the
     * network callback are handled there.
     */
    private HandRecognizeHandler handler = new HandRecognizeHandler(this);
    private HandReport report;

    @Override
    protected BaseModelInterface createModel() {
        return newModel();
    }

    protected HandRecognizeModel newModel() {
        return new HandRecognizeModel();
    }

    /**
     * Static with a weak reference so pending messages do not keep the presenter alive; each
     * branch checks that the presenter and its view still exist.
     */
    private static class HandRecognizeHandler extends Handler {
        private WeakReference<HandRecognizePresenter> presenterRef;

        public HandRecognizeHandler(HandRecognizePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0: 识别失败  1: 识别成功
            switch (msg.what) {
                case 0: {
                    if (presenterRef.get() != null && presenterRef.get().getView() != null){
                        ((HandRecognizeContract.HandRecognizeViewInterface) presenterRef.get().getView()).showRecognizeFailed();
                    }
                }
                break;
                case 1:
                    // Needs the report stored by onSuccess; message 1 with a null report shows
                    // nothing.
                    if (presenterRef.get() != null && presenterRef.get().getView() != null && presenterRef.get().report != null) {
                        ((HandRecognizeContract.HandRecognizeViewInterface) presenterRef.get().getView()).showResult(presenterRef.get().report);
                    }
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Uploads the file at AppConstants.PALM_IMAGE_PATH, where the activity saves each capture; the
     * request event is tracked after the call is enqueued.
     */
    public void recognize(String path, boolean isTakePhoto){
        ((HandRecognizeContract.HandRecognizeViewInterface) getView()).showScanning();
        ((HandRecognizeContract.HandRecognizeModelInterface) getModel()).recognize(AppConstants.PALM_IMAGE_PATH, new HandRecognizeModel.HandRecognizeCallback() {
            @Override
            public void onSuccess(HandReport handBean) {
                // Written before the message is posted, so the handler reads the new report when
                // it handles message 1.
                report = handBean;
                EventTracker.track("palm_server_respond_succ");
                sendSuccessMessage();

            }

            @Override
            public void onError(Throwable e) {

                sendFailureMessage();
                EventTracker.track("palm_server_respond_fail");
            }

        });
        EventTracker.track("palm_server_request");
    }

    private void sendFailureMessage() {
        if (handler != null){
            handler.sendEmptyMessage(0);
        }
    }

    private void sendSuccessMessage() {
        if (handler != null){
            handler.sendEmptyMessage(1);
        }
    }
}
