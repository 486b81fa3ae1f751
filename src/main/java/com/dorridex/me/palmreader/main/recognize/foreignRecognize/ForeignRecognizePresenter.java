/*
 * Drives face detection for images picked from the gallery. pickImage launches a picker with
 * request code 10001. onImagePicked decodes the chosen image and saves a compressed copy to
 * AppConstants.ALBUM_IMAGE_PATH. recognize then hands that path to the model. The model's
 * callbacks never touch the view: they post message 2 (failure) or 3 (success) to a Handler, which
 * reaches the presenter through a weak reference and calls showDetectFail or showFaceResult.
 * getView() is cast both to Activity and to ForeignRecognizeContract.View, so the view must be
 * both.
 */
package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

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

public class ForeignRecognizePresenter extends BasePresenter {

    // 图片路径
    String cacheDir;
    String imagePath;
    String compressedPath;
    //检测结果
    ResponseUtil.FaceParam faceParam;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the presenter, and the view calls in handleMessage run on that thread.
     */
    private PresenterHandler handler = new PresenterHandler(this);

    public ForeignRecognizePresenter() {
        // The cache directory is read once, from the application instance, when the presenter is
        // constructed.
        cacheDir = MyApp.getInstance().getCacheDir().getPath();
    }

    private static class PresenterHandler extends Handler {

        /**
         * The weak reference lets the presenter be collected while messages are still queued; each
         * case re-checks it and the view for null before touching the view.
         */
        private WeakReference<ForeignRecognizePresenter> presenterRef;

        public PresenterHandler(ForeignRecognizePresenter presenter) {
            super();
            this.presenterRef = new WeakReference<ForeignRecognizePresenter>(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 2:
                    if (this.presenterRef.get() != null && this.presenterRef.get().getView() != null) {
                        ((ForeignRecognizeContract.View) this.presenterRef.get().getView()).showDetectFail();
                    }
                    break;
                case 3:
                    // If message 3 arrives with no stored result, the handler falls back to the
                    // failure view, so a success signal never shows an empty result.
                    if (this.presenterRef.get() != null && this.presenterRef.get().getView() != null && this.presenterRef.get().faceParam != null) {
                        ((ForeignRecognizeContract.View) this.presenterRef.get().getView()).showFaceResult(this.presenterRef.get().faceParam);
                    } else if (this.presenterRef.get() != null && this.presenterRef.get().getView() != null) {
                        ((ForeignRecognizeContract.View) this.presenterRef.get().getView()).showDetectFail();
                    }
                    break;
            }
        }
    }


    /**
     * createModel delegates to this method, so a subclass can supply another model by overriding
     * it.
     */
    protected ForeignRecognizeModel newModel() {
        return new ForeignRecognizeModel();
    }

    @Override
    protected BaseModelInterface createModel() {
        return newModel();
    }

    /**
     * 当相册中完成图片选择时,对图片选择事件进行处理
     */
    public void onImagePicked(int requestCode, int resultCode, @Nullable Intent data) {
        // 10001 is the code pickImage starts the picker with; results for any other code are only
        // logged.
        if (10001 == requestCode) {
            // Null data is ignored without any view callback, so the view keeps whatever state it
            // had.
            if (data != null) {
                Uri imgUri = data.getData();
                if (imgUri == null) {
                    Logger.debug("foreign_recognize", "相册获取图片失败:imgUri为空");
                } else {
                    // Errors while opening, decoding or compressing are caught below, logged and
                    // shown to the view as a failed detection.
                    try {
                        // A random UUID gives each pick its own name under the cache directory;
                        // compressedPath is that name plus a suffix.
                        imagePath = FileUtils.joinPath(cacheDir, "pic_" + UUID.randomUUID().toString());
                        compressedPath = imagePath + "_compress";
                        Bitmap selectedImg;
                        // try-with-resources closes the content stream even if decoding throws;
                        // BitmapFactory.decodeStream returns null for data it cannot decode.
                        try (InputStream in = ((Activity) getView()).getContentResolver().openInputStream(imgUri)) {
                            selectedImg = BitmapFactory.decodeStream(in);
                        }
                        // Only a true result from saveCompressed starts detection, which reads the
                        // image from the same fixed album path, so each new pick overwrites the
                        // last one.
                        if (BitmapUtil.saveCompressed(selectedImg, 250000, AppConstants.ALBUM_IMAGE_PATH, Integer.MAX_VALUE)) {
                            Logger.debug("foreign_recognize", "相册获取图片成功:imgUri不为空");
                            Logger.debug("foreign_recognize", "图片压缩成功");
                            //开始面相检测
                            recognize(AppConstants.ALBUM_IMAGE_PATH, true);
                        } else {
                            Logger.debug("foreign_recognize", "图片失败");
                            notifyFailure();
                        }
                    } catch (Throwable t) {
                        Logger.debug("foreign_recognize", "相册获取图片失败." + t);
                        notifyFailure();
                    }
                }
            }
        } else {
            Logger.debug("foreign_recognize", "code不匹配");
        }
    }
    /**
     * 去后台进行数据请求，进行面相结果检测
     * @param isFromAlbum  是否从相册获取
     */
    public void recognize(String imgPath, boolean isFromAlbum) {
        ((ForeignRecognizeContract.View) getView()).showScanning();
        // showScanning has already switched the view to its scanning state before the upload
        // begins; this callback turns the model's results into handler messages.
        ForeignRecognizeModel.ResultCallback callback = new ForeignRecognizeModel.ResultCallback() {
            @Override
            public void onSuccess(ResponseUtil.FaceParam faceTest) {
                // Stored before message 3 is posted because the handler reads faceParam from the
                // presenter, not from the message.
                faceParam=faceTest;
                notifySuccess();
            }
            @Override
            public void onFailure() {
                notifyFailure();
            }
        };
    ((ForeignRecognizeContract.Model) getModel()).recognize(imgPath, callback);
}
    //回调失败处理结果
    private void notifyFailure() {
        if (handler != null) {
            // What 2 is the failure case in PresenterHandler; the empty message carries no data.
            handler.sendEmptyMessage(2);
        }
    }
    //回调成功处理结果
    private void notifySuccess() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }
    //获取图片
    public void pickImage() {
        // ACTION_PICK for images is tried first. If no activity resolves it, the GET_CONTENT
        // fallback is tried. If that also resolves to nothing, the method returns without any
        // feedback to the user.
        Intent intent =
                new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent
                .resolveActivity(((Activity) getView()).getPackageManager())
                == null) {
            intent = buildGalleryIntent();
            if (intent
                    .resolveActivity(((Activity) getView()).getPackageManager())
                    == null) return;
        }
        ((Activity) getView())
                .startActivityForResult(intent, 10001);
    }
    private Intent buildGalleryIntent() {
        Intent intent =
                new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Passes the local-only extra under its literal key, asking the picker for content already
        // on the device.
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);

        return intent;
    }

}
