/*
 * Drives the face flow: it picks a gallery image, compresses it to a fixed file, uploads it
 * through the model and pushes the outcome to the view. pickImage starts a chooser activity with
 * request code 10001, and the activity's result comes back into handleActivityResult.
 * handleActivityResult decodes the chosen image, saves a compressed copy to
 * AppConstants.FACE_IMAGE_PATH and calls recognizeImage. The model callback stores faceParam and
 * posts message 3 or 2 to a Handler, which reads faceParam back and calls showResult or
 * showFutureDetectFail. The view must be an Activity that also implements
 * FutureRecognizeContract.View, because both casts are made on it.
 */
package com.dorridex.me.palmreader.main.recognize.futureRecognize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.base.mvp.BaseModelInterface;
import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.util.BitmapUtil;
import com.dorridex.me.palmreader.util.FileUtils;
import com.dorridex.me.palmreader.util.Logger;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class FutureRecognizePresenter extends BasePresenter {

    /**
     * Resolved when the presenter is constructed, so MyApp's instance must exist before any
     * presenter is created.
     */
    String cacheDir = MyApp.getInstance().getCacheDir().getPath();
    String imagePath;
    String compressedPath;
    /**
     * Shared state: the model callback writes it and the handler reads it when message 3 arrives.
     */
    ResponseUtil.FaceParam faceParam;

    /**
     * Handler's no-argument constructor binds to the creating thread's looper, so the presenter
     * must be built on a thread that has one, normally the main thread.
     */
    private FutureRecognizeHandler handler = new FutureRecognizeHandler(this);

    @Override
    protected BaseModelInterface createModel() {
        return newModel();
    }

    protected FutureRecognizeModel newModel() {
        return new FutureRecognizeModel();
    }

    /**
     * Static with a weak reference so queued messages do not keep the presenter alive; each branch
     * checks both the presenter and its view before touching them.
     */
    private static class FutureRecognizeHandler extends Handler {
        private WeakReference<FutureRecognizePresenter> presenterRef;

        public FutureRecognizeHandler(FutureRecognizePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 2: 识别失败  3: 识别成功
            switch (msg.what) {
                case 2: {
                    if (presenterRef.get() != null && presenterRef.get().getView() != null)
                        ((FutureRecognizeContract.View) presenterRef.get().getView()).showFutureDetectFail();


                }
                break;
                case 3:
                    // The result is shown only if faceParam was stored; the success callback
                    // stores it before it sends message 3.
                    if (presenterRef.get() != null && presenterRef.get().getView() != null && presenterRef.get().faceParam != null) {
                        ((FutureRecognizeContract.View) presenterRef.get().getView()).showResult(presenterRef.get().faceParam);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void sendSuccessMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    private void sendFailureMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Only request code 10001 is handled. A null intent, as when the picker is cancelled, is
     * ignored without a message, while decode or save errors send failure message 2.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 10001: 相册选图的请求码
        if (10001 == requestCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        imagePath = FileUtils.joinPath(cacheDir, "pic_" + UUID.randomUUID().toString());
                        compressedPath = imagePath + "_compress";
                        Bitmap bitmap;
                        // try-with-resources closes the stream even when decoding throws;
                        // decodeStream returns null when the data cannot be decoded as an image.
                        try (InputStream in = ((Activity) getView()).getContentResolver().openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        boolean scaledSucceed = BitmapUtil.saveCompressed(bitmap,
                                250000, AppConstants.FACE_IMAGE_PATH, Integer.MAX_VALUE);

                        if (scaledSucceed) {
                            Logger.debug("future_recognize", "相册获取图片成功:imgUri不为空");
                            Logger.debug("future_recognize", "图片压缩成功");
                            // Uploads the compressed file written to FACE_IMAGE_PATH rather than
                            // the picked uri.
                            recognizeImage(AppConstants.FACE_IMAGE_PATH, true);
                        } else {
                            Logger.debug("future_recognize", "图片失败");
                            sendFailureMessage();
                        }
                    } catch (Throwable throwable) {
                        Logger.debug("future_recognize", "相册获取图片失败." + throwable);
                        sendFailureMessage();
                    }
                } else {
                    Logger.debug("future_recognize", "相册获取图片失败:imgUri为空");
                }
            }
        } else {
            Logger.debug("future_recognize", "code不匹配");
        }
    }


    /**
     * Fallback used only when no app handles ACTION_PICK; EXTRA_LOCAL_ONLY asks the picker for
     * content already on the device.
     */
    private Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        return intent;
    }


    /**
     * 预测，上传照片识别
     * @param path 图片路径
     */
    public void recognizeImage(String path, boolean isTakePhoto) {
        ((FutureRecognizeContract.View) getView()).showScanning();

        ((FutureRecognizeContract.Model) getModel()).recognize(path, new FutureRecognizeModel.FutureRecognizeCallback() {
            // Both callbacks only store data and post messages, so the view is updated from the
            // handler's looper and not from the network callback.
            @Override
            public void onRecognizeSuccess(
                    ResponseUtil.FaceParam faceParam) {
                // Stored before the message is posted, so the handler finds the new value when it
                // processes message 3.
                FutureRecognizePresenter.this.faceParam = faceParam;
                sendSuccessMessage();
            }

            @Override
            public void onRecognizeFailed() {
                sendFailureMessage();
            }
        });

    }

    /**
     * Tries ACTION_PICK first, then the GET_CONTENT fallback; if neither resolves to an app, it
     * returns without notifying the view.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        if (intent.resolveActivity(((Activity) getView()).getPackageManager()) == null) {
            intent = createPickIntent();

            if (intent.resolveActivity(((Activity) getView()).getPackageManager()) == null) {
                return;
            }
        }
        ((Activity) getView()).startActivityForResult(intent, 10001);
    }
}
