/*
 * Sends two aging requests for the same photo, one for age 30 and one for age 60, and merges their
 * outcomes into one result for the view. Image data from a successful request is written to a
 * fixed file per age on a background thread, and each request then reports one outcome into a
 * synchronized count shared by both. After two outcomes, a Handler delivers either success with
 * per-slot flags or failure to the view. The Handler holds the presenter weakly.
 */
package com.dorridex.me.palmreader.main.result.futureResult;

import android.os.Handler;
import android.os.Message;

import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.util.BackgroundThreads;
import com.dorridex.me.palmreader.util.FileUtils;

import java.lang.ref.WeakReference;

public class FutureResultPresenter extends BasePresenter<FutureResultContract.Model, FutureResultContract.View>
        implements FutureResultContract.Presenter {
    /**
     * Slot 0 is age 30 and slot 2 is age 60; the view is given this same array, not a copy.
     */
    boolean[] successArr = {false, false, false};
    volatile int successNum = 0;
    volatile int failNum = 0;
    /**
     * Created with the field, so it binds to the looper of the thread that constructs the
     * presenter and handles messages there.
     */
    private FutureResultHandler mHandler = new FutureResultHandler(this);

    public FutureResultPresenter() {
    }

    @Override
    public void create() {

    }

    @Override
    protected FutureResultModel createModel() {
        return new FutureResultModel();
    }

    @Override
    public void startRecognize(String filePath, ResponseUtil.FaceParam faceParam) {
        futureRecognize(filePath, faceParam);
    }

    //未来30岁、60岁模样识别
    private void futureRecognize(String filePath, ResponseUtil.FaceParam faceParam) {
        successNum = 0;
        failNum = 0;
        final FutureResultModel.RecognizeListener recognizeL30 = new FutureResultModel.RecognizeListener() {
            @Override
            public void onSuccess(final String imageData) {
                // The outcome is reported only after the file write, and a failed write counts as
                // a failed request.
                BackgroundThreads.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean state = FileUtils.writeFile(AppConstants.FUTURE_IMG_30_PATH, imageData);
                        futureRecognizeCallBack(0, state);
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {
                futureRecognizeCallBack(0, false);
            }
        };
        // Both requests go out back to back without waiting, so their outcomes can arrive in
        // either order.
        getModel().sendFutureRecognizeRequest(faceParam, 30, filePath, recognizeL30);
        FutureResultModel.RecognizeListener recognizeListener60 = new FutureResultModel.RecognizeListener() {
            @Override
            public void onSuccess(final String imageData) {
                BackgroundThreads.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean state = FileUtils.writeFile(AppConstants.FUTURE_IMG_60_PATH, imageData);
                        futureRecognizeCallBack(2, state);
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {
                futureRecognizeCallBack(2, false);
            }
        };

        getModel().sendFutureRecognizeRequest(faceParam, 60, filePath, recognizeListener60);
    }

    /**
     * Records one outcome per request. Example: 30 succeeds and 60 fails, giving successNum 1 and
     * failNum 1; the total reaches 2, so failure is shown. Synchronized, as the outcomes arrive on
     * the main thread and on background threads.
     */
    private synchronized void futureRecognizeCallBack(int slot, boolean state) {
        if (state) {
            successNum++;
            successArr[slot] = true;
        } else {
            failNum++;
            successArr[slot] = false;
        }
        if ((successNum + failNum) < 2)
            return;
        String msg;
        // One success and one failure still shows failure, even though successArr marks the slot
        // that worked.
        if (successNum == 2) {
            showRecognizeSucc();
            msg = "future_server_respond_succ";
        } else {
            showRecognizeFail();
            msg = "future_server_respond_fail";
        }
        EventTracker.track(msg);
        successNum = 0;
        failNum = 0;
    }

    private void showRecognizeFail() {
        // Posting through the handler moves the view call off the background thread that may have
        // reported; what 0 means failure and 1 means success.
        if (mHandler != null)
            mHandler.sendEmptyMessage(0);
    }

    private void showRecognizeSucc() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(1);
    }

    private static class FutureResultHandler extends Handler {
        private WeakReference<FutureResultPresenter> weakReference;

        public FutureResultHandler(FutureResultPresenter presenter) {
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both the presenter and its view are checked, so a message delivered after
                    // either is gone is dropped.
                    if (weakReference.get() != null && weakReference.get().getView() != null) {
                        weakReference.get().getView().showRecognizeFail();
                    }
                    break;
                case 1:
                    if (weakReference.get() != null && weakReference.get().getView() != null) {
                        weakReference.get().getView().showRecognizeSucc(weakReference.get().successArr);
                    }
                    break;
            }
        }
    }
}
