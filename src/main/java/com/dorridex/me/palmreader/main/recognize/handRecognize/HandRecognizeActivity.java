/*
 * Camera screen for palm reading: it shows a live preview, captures a frame on tap and hands the
 * saved image to HandRecognizePresenter. It then reacts to the presenter's scanning, failure and
 * result calls. Camera permission is requested once in initView: a grant starts the preview, while
 * a permanent denial shows a dialog that opens the system settings. onResume restarts the preview
 * when permission exists and onPause stops it, so the camera is held only while the screen is
 * visible. A result opens HandResultActivity and closes this screen; a failure reopens the preview
 * and shows a retry dialog.
 */
package com.dorridex.me.palmreader.main.recognize.handRecognize;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.base.BaseMvpActivity;
import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.camera.CameraView;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.main.result.HandResultActivity;
import com.dorridex.me.palmreader.main.result.bean.HandReport;
import com.dorridex.me.palmreader.util.BitmapUtil;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.widget.ConfirmDialog;
import com.dorridex.me.palmreader.widget.HandRecognizeMark;
import com.dorridex.me.palmreader.widget.TitleBar;
import com.dorridex.me.palmreader.widget.dialog.CommonPermissionDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class HandRecognizeActivity extends BaseMvpActivity implements HandRecognizeContract.HandRecognizeViewInterface{

    @BindView(R.id.camera_preview)
    CameraView mCameraPreview;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.camera_take_photo)
    ImageView mCameraTakePhoto;
    @BindView(R.id.take_photo_tips)
    TextView mTakePicTips;
    @BindView(R.id.hand_view)
    HandRecognizeMark mHandView;

    private ConfirmDialog scanFailDialog;
    private CommonPermissionDialog cameraPermissionDialog;

    /**
     * Set on grant and again in onResume; the shutter handler refuses to capture while it is
     * false.
     */
    private boolean cameraPermissionGranted = false;
    /**
     * Static, so it is shared by every instance of this screen; it limits the permanent-denial
     * dialog to times when the screen is between onStart and onStop.
     */
    private static boolean isForeground = false;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    @NonNull
    public static Intent createIntent(Context context) {
        return new Intent(context, HandRecognizeActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hand_recognize;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected HandRecognizePresenter newPresenter() {
        return new HandRecognizePresenter();
    }

    @Override
    protected void initView() {

        // onCreate makes the status bar translucent, so the title bar is pushed down by the status
        // bar height to stay below it.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        mTitleBar.setLayoutParams(params);

        mTitleBar.setTitle(getResources().getString(R.string.title_recognize_hand));
        // Created once and reused; showRecognizeFailed sets its listeners again each time it is
        // shown.
        scanFailDialog = new ConfirmDialog(this);
        scanFailDialog.setTitle(getResources().getString(R.string.dialog_scan_fail_title));
        // The dialogs must exist before the permission request, because the denied callback may
        // show cameraPermissionDialog.
        setupPermissionDialogs();
        requestCameraPermission();
    }

    private void setupPermissionDialogs() {
        cameraPermissionDialog = new CommonPermissionDialog(this);
        cameraPermissionDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPermissionDialog.dismiss();
            }
        });
        cameraPermissionDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the permission settings screen; if the user grants the camera there,
                // onResume sees the permission on return and starts the preview.
                AndPermission.with(HandRecognizeActivity.this).runtime().setting().start(0);
            }
        });
    }

    public void requestCameraPermission() {
        // The rationale step continues the request straight away through the executor, without
        // showing any explanation first.
        AndPermission.with(this).runtime().permission("android.permission.CAMERA").rationale(new Rationale() {
            @Override
            public void showRationale(Context context, Object data, RequestExecutor executor) {
                proceed(context, (List<String>) data, executor);
            }

            public void proceed(Context context, List<String> permissions, RequestExecutor executor) {
                executor.execute();
            }
        }).onGranted(new Action() {
            @Override
            public void onAction(Object data) {
                handleGranted((List<String>) data);

            }

            public void handleGranted(List<String> permissions) {
                cameraPermissionGranted = true;
                mCameraPreview.start();

                Logger.error("hand_recognize", "hasAlwaysDeniedPermission onGranted");
            }

        }).onDenied(new Action() {
            @Override
            public void onAction(Object data) {
                handleDenied((List<String>) data);

            }

            public void handleDenied(List<String> permissions) {
                Logger.error("hand_recognize", "hasAlwaysDeniedPermission onDenied");
                // The settings dialog appears only when the denial is permanent, the dialog exists
                // and the screen is in the foreground; otherwise a toast reports the denial.
                if (!cameraPermissionGranted && AndPermission.hasAlwaysDeniedPermission(HandRecognizeActivity.this, permissions) && cameraPermissionDialog != null && isForeground) {
                    cameraPermissionDialog.show();
                } else if (!cameraPermissionGranted) {
                    Logger.error("hand_recognize", "camera denied");
                    ToastUtils.showText("camera denied");

                }

            }
        }).start();
    }


    @Override
    protected void initListener() {

    }

    @OnClick({R.id.camera_take_photo})
    void clickTakePic() {
        if (!cameraPermissionGranted) {
            Logger.debug("hand_recognize", "无权限,截取图片失败");
            return;
        }

        EventTracker.track("palm_camera_take_photo");

        // The preview is stopped first, so the captured frame matches the last image shown and the
        // camera stays idle during the upload.
        mCameraPreview.stop();
        TextureView textureView = (TextureView) mCameraPreview.getPreviewImpl().getView();
        // Grabs the texture at half its size, e.g. a 1080x1920 view gives a 540x960 bitmap, before
        // saveScaled resizes it.
        Bitmap bitmap = textureView.getBitmap(textureView.getWidth() / 2, textureView.getHeight() / 2);
        // Writes to the fixed PALM_IMAGE_PATH, so each capture overwrites the previous one; a save
        // failure shows the same UI as a server failure.
        if (BitmapUtil.saveScaled(bitmap, 500, 500, AppConstants.PALM_IMAGE_PATH, 50)) {
            Logger.debug("hand_recognize", "拍照成功，开始识别");
            ((HandRecognizePresenter) mPresenter).recognize(AppConstants.PALM_IMAGE_PATH, true);
        } else {
            Logger.debug("hand_recognize", "拍照保存失敗");
            showRecognizeFailed();
        }
    }

    @Override
    public void showScanning() {
        // Hiding the shutter blocks a second capture while a request is running.
        mCameraTakePhoto.setVisibility(View.INVISIBLE);
        mTakePicTips.setText(R.string.title_recognize_scanning);
        mHandView.start();
    }

    @Override
    public void showRecognizeFailed() {
        Logger.debug("hand_recognize", "提示识别失败");
        setTipsVisible(true);
        // The preview was stopped at capture time, so it is restarted here to let the user retry.
        if (!mCameraPreview.isCameraOpened()) {
            mCameraPreview.start();
        }
        mCameraTakePhoto.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mTakePicTips.setText(R.string.title_recognize_hand_tips);
        mHandView.stop();
        scanFailDialog.show();
        // Retry only dismisses the dialog so the user can capture again, while cancel also closes
        // the screen.
        scanFailDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanFailDialog.dismiss();
            }
        });
        scanFailDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanFailDialog.dismiss();
                finish();
            }
        });
    }

    public void setTipsVisible(boolean show) {

    }

    @Override
    public void showResult(HandReport content) {
        mHandView.stop();
        Intent intent = new Intent(this, HandResultActivity.class);
        Bundle bundle = new Bundle();
        // putParcelable requires HandReport to be Parcelable; the report travels inside the intent
        // extras.
        bundle.putParcelable("extra_hand_result", content);
        bundle.putString("extra_entrance", "palm");
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means Back from the result screen does not return to the camera.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mHandView != null) {
            // Releases the scanning mark's resources before the base class tears down the rest.
            mHandView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraPreview != null) {
            mCameraPreview.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from settings or another app: if permission was granted in the
        // meantime, the flag is set and the preview starts without a new request.
        if (!mCameraPreview.isCameraOpened()){
            Logger.debug("hand_recognize", "摄像头未开启");
            if (AndPermission.hasPermissions(this, "android.permission.CAMERA")) {
                cameraPermissionGranted = true;
                Logger.debug("hand_recognize", "onResume摄像头准备开启");
                mCameraPreview.start();
            } else {
                Logger.debug("hand_recognize", "onResume摄像头没有权限");
            }
        }else {
            Logger.debug("hand_recognize", "摄像头已开启");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isForeground stays true from onStart until onStop.
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }
}
