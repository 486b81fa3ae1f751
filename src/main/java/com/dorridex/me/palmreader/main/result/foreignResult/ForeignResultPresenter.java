/*
 * Runs a recognition request through the model, saves the returned image data to a target path,
 * and reports the outcome to the view through a Handler. Results become messages that are handled
 * on the thread whose looper was current when the presenter was created. There the handler checks
 * again that the presenter and the view still exist before calling the view. The handler holds the
 * presenter only weakly, so queued messages do not keep it alive.
 */
package com.dorridex.me.palmreader.main.result.foreignResult;

import android.os.Handler;
import android.os.Message;

import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.util.FileUtils;

import java.lang.ref.WeakReference;

public class ForeignResultPresenter
        extends BasePresenter<ForeignResultContract.Model, ForeignResultContract.View>
        implements ForeignResultContract.Presenter {
    private ForeignResultHandler mHandler = new ForeignResultHandler(this);

    /**
     * Message what 0 means failure and 1 means success, and these values must match handleMessage.
     * A success carries its position in arg1.
     */
    private void showRecognizeFail() {
        if (this.mHandler != null) {
            this.mHandler.sendEmptyMessage(0);
        }
    }

    private void showRecognizeSucc(int position) {
        if (this.mHandler != null) {
            // For example, position 3 becomes what 1 with arg1 3; arg2 is unused.
            this.mHandler.obtainMessage(1, position, 0).sendToTarget();
        }
    }

    @Override
    public void create() {
    }

    @Override
    protected ForeignResultModel createModel() {
        return new ForeignResultModel();
    }

    @Override
    public void startRecognize(final int position, int type, String gender, String imagePath, final String toPath) {
        // The position and toPath are not sent; they are captured for the success callback.
        getModel().sendForeignRecognizeRequest(type, gender, imagePath, new ForeignResultModel.RecognizeListener() {
            @Override
            public void onFail(Throwable throwable) {
                ForeignResultPresenter.this.showRecognizeFail();
            }

            @Override
            public void onSuccess(String imageData) {
                // Writes the image data to toPath before any view check, so the file is written
                // even when the view has gone.
                boolean written = FileUtils.writeFile(toPath, imageData);
                // With no view attached nothing is reported, whereas onFail above posts its
                // message regardless and leaves the view check to the handler.
                if (ForeignResultPresenter.this.getView() != null) {
                    if (written) {
                        ForeignResultPresenter.this.showRecognizeSucc(position);
                        return;
                    }
                    ForeignResultPresenter.this.showRecognizeFail();
                }
            }
        });
    }

    private static class ForeignResultHandler extends Handler {
        private WeakReference<ForeignResultPresenter> weakReference;

        public ForeignResultHandler(ForeignResultPresenter presenter) {
            this.weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // The weak reference may have been cleared, or the view detached, between
                    // posting and handling; either case drops the message.
                    if ((this.weakReference.get() != null) && (this.weakReference.get().getView() != null)) {
                        this.weakReference.get().getView().showRecognizeFail();
                    }
                    break;
                case 1:
                    if ((this.weakReference.get() != null) && (this.weakReference.get().getView() != null)) {
                        this.weakReference.get().getView().showRecognizeSucc(message.arg1);
                        return;
                    }
                    break;
                // Unknown message codes are ignored.
                default:
                    return;
            }
        }
    }

}
