/*
 * Camera screen for future reading. It requests camera permission, shows a live CameraView
 * preview, and lets the user either capture a frame or pick an album image; both go to
 * FutureRecognizePresenter for recognition. showScanning, showResult and the fail methods switch
 * one shared set of controls between a scanning state and a ready-to-capture state. A result opens
 * FutureResultActivity with request code 10002, and the code it sends back decides whether this
 * screen closes or resets. Any other activity result is handled as an album pick. The camera stops
 * in onPause and restarts in onResume when permission is held.
 */
package com.dorridex.me.palmreader.main.recognize.futureRecognize;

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

import com.bumptech.glide.Glide;
import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.base.BaseMvpActivity;
import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.camera.CameraView;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.util.BitmapUtil;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.result.futureResult.FutureResultActivity;
import com.dorridex.me.palmreader.widget.ConfirmDialog;
import com.dorridex.me.palmreader.widget.FutureRecognizeMark;
import com.dorridex.me.palmreader.widget.TitleBar;
import com.dorridex.me.palmreader.widget.dialog.CommonPermissionDialog;
import uk.co.senab.photoview.PhotoView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class FutureRecognizeActivity
        extends BaseMvpActivity implements FutureRecognizeContract.View {

    @BindView(R.id.camera_preview)
    CameraView mCameraPreview;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.camera_take_photo)
    ImageView mCameraTakePhoto;
    @BindView(R.id.take_photo_tips)
    TextView mTakePicTips;
    @BindView(R.id.future_view)
    FutureRecognizeMark mFutureView;
    @BindView(R.id.camera_album)
    ImageView mCameraAlbum;
    @BindView(R.id.camera_reserve)
    ImageView mCameraReserve;
    @BindView(R.id.future_crop_img)
    PhotoView mPhotoView;

    private CommonPermissionDialog permissionDialog;
    private ConfirmDialog failDialog;
    /**
     * Static, so it is shared by all instances and reflects the latest onStart/onStop of any of
     * them; the denial handler shows the settings dialog only while it is true.
     */
    private static boolean started;
    /**
     * Set on grant and in onResume; clickTakePic and the camera restarts after a result check it
     * before using the camera.
     */
    private boolean cameraGranted = false;// 保存当前摄像头权限状态
    /**
     * Set true when an album image goes to recognition, and false when the picker returns no data.
     */
    private boolean fromAlbum = false;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    @NonNull
    public static Intent createIntent(Context context) {
        return new Intent(context, FutureRecognizeActivity.class);
    }



    private void initDialogs() {
        permissionDialog = new CommonPermissionDialog(this);
        permissionDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings page for the app's permissions; coming back from it
                // arrives in onActivityResult under request code 0, so it takes the non-10002
                // branch.
                AndPermission.with(FutureRecognizeActivity.this).runtime().setting().start(0);
            }
        });
    }

    /**
     * 摄像头权限申请
     */

    public void requestCameraPermission() {
        // Requests CAMERA at runtime through AndPermission; the rationale runs the request
        // straight away without showing any explanation.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .rationale(new Rationale() {
                    public void showRationaleFor(Context context, List<String> permissions, RequestExecutor executor) {
                        executor.execute();
                    }


                    @Override
                    public void showRationale(Context context, Object data, RequestExecutor executor) {
                        // AndPermission passes data as Object, and the cast relies on it being the
                        // list of permission names.
                        showRationaleFor(context, (List<String>) data, executor);
                    }
                })
                .onGranted(new Action() {
                    public void onPermissionsGranted(@NonNull List<String> permissions) {
                        // A grant starts the preview at once; onResume also starts the preview
                        // whenever it finds the camera closed.
                        cameraGranted = true;
                        mCameraPreview.start();
                        Logger.info("future_recognize", "hasAlwaysDeniedPermission onGranted");
                    }

                    @Override
                    public void onAction(Object data) {
                        onPermissionsGranted((List<String>) data);
                    }
                })
                .onDenied(new Action() {
                    public void onPermissionsDenied(@NonNull List<String> permissions) {
                        Logger.info("future_recognize", "hasAlwaysDeniedPermission onDenied");
                        // The settings dialog appears only when the permission is permanently
                        // denied, the dialog exists and an instance is started. Any other denial
                        // without a grant closes the screen, including a permanent one while no
                        // instance is started.
                        if (!cameraGranted && AndPermission.hasAlwaysDeniedPermission(FutureRecognizeActivity.this, permissions)
                                && permissionDialog != null && started) {
                            permissionDialog.show();
                        } else if (!cameraGranted) {
                            Logger.info("future_recognize", "camera denied");
                            finish();
                        }
                    }

                    @Override
                    public void onAction(Object data) {
                        onPermissionsDenied((List<String>) data);
                    }
                })
                .start();
    }

    /**
     * Empty body, so every setLoading call in this class has no effect.
     */
    public void setLoading(boolean loading) {
    }

    @Override
    public void showResult(ResponseUtil.FaceParam resultDto) {
        // Stops the scanning animation before leaving; the result screen reports back through
        // onActivityResult under request code 10002.
        mFutureView.stop();
        //显示结果
        Intent destIntent = new Intent(this, FutureResultActivity.class);
        Bundle bundle = new Bundle();
        // The FaceParam travels as a Parcelable, with "future" as the entrance tag for the result
        // screen.
        bundle.putParcelable("extra_future_result_bean", resultDto);
        bundle.putString("extra_entrance", "future");
        destIntent.putExtras(bundle);
        startActivityForResult(destIntent, 10002);
    }

    @OnClick(R.id.camera_album)
    void albumClick() {

        ((FutureRecognizePresenter) mPresenter).pickImage();
    }

    protected FutureRecognizePresenter newPresenter() {
        return new FutureRecognizePresenter();
    }

    /**
     * Used when a captured frame cannot be saved. It restores the capture controls, reopens the
     * camera if it is closed, and shows the fail dialog; both dialog buttons only dismiss it.
     */
    public void showRecognizeFail() {
        Logger.debug("future_recognize", "提示识别失败");
        mFutureView.stop();
        setLoading(true);
        //再次打开摄像头
        if (!mCameraPreview.isCameraOpened()) mCameraPreview.start();
        mTakePicTips.setText(R.string.title_recognize_future_tips);
        mCameraTakePhoto.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mCameraAlbum.setVisibility(View.VISIBLE);
        mCameraReserve.setVisibility(View.VISIBLE);

        // Both listeners are replaced on every call, so whichever fail method ran last sets the
        // dialog's button behaviour.
        failDialog.setContent(getResources().getString(R.string.dialog_scan_recognize_fail_content));
        failDialog.show();
        failDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
        failDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });


    }

    @OnClick(R.id.camera_take_photo)
    void clickTakePic() {
        // Without permission the tap is only logged; it neither stops the preview nor starts the
        // animation.
        if (!cameraGranted) {
            Logger.debug("future_recognize", "无权限,截取图片失败");
            return;
        }
        //拍照并且保存图片
        mCameraPreview.stop();
        mFutureView.start();
        // The cast assumes the preview implementation renders into a TextureView; any other view
        // type throws ClassCastException here.
        TextureView tv = (TextureView) mCameraPreview.getPreviewImpl().getView();
        // Grabs the preview at half its width and height; a 1080x1920 view, for example, gives a
        // 540x960 bitmap.
        Bitmap selectedImg = tv.getBitmap(tv.getWidth() / 2, tv.getHeight() / 2);
        // On success, recognition reads the image from the fixed CAMERA_IMAGE_PATH, so each
        // capture overwrites the previous one; on failure the capture controls come back through
        // showRecognizeFail.
        if (BitmapUtil.saveToFile(selectedImg, AppConstants.CAMERA_IMAGE_PATH, 50)) {

            Logger.debug("future_recognize", "拍照成功，开始识别");
            ((FutureRecognizePresenter) mPresenter).recognizeImage(AppConstants.CAMERA_IMAGE_PATH, true);
        } else {
            Logger.debug("future_recognize", "拍照保存失敗");
            showRecognizeFail();
        }

        // Tracked on every tap that has permission, whether or not the save succeeded.
        EventTracker.track("future_camera_take_photo");
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    public void showScanning() {
        // The capture, album and flip buttons are hidden while scanning; the title bar stays as it
        // is.
        mFutureView.start();
        mCameraTakePhoto.setVisibility(View.INVISIBLE);
        mTakePicTips.setText(R.string.title_recognize_scanning);
        mCameraAlbum.setVisibility(View.INVISIBLE);
        mCameraReserve.setVisibility(View.INVISIBLE);
        //埋点
        EventTracker.track("future_scan");
    }

    @Override
    public void showFutureDetectFail() {
        // Unlike showRecognizeFail, this method does not reopen the camera; the retry button does
        // that and hides the album image, while cancel closes the screen.
        setLoading(true);
        mFutureView.stop();

        mTakePicTips.setText(R.string.title_recognize_future_tips);
        mCameraTakePhoto.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mCameraAlbum.setVisibility(View.VISIBLE);
        mCameraReserve.setVisibility(View.VISIBLE);


        failDialog.setContent(getResources().getString(R.string.dialog_scan_future_detect_fail_content));
        failDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                mPhotoView.setVisibility(View.GONE);
                mTakePicTips.setText(getString(R.string.title_recognize_future_tips));
                mCameraPreview.setAlpha(1F);
                mCameraPreview.start();

            }
        });
        failDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                finish();
            }
        });
        failDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_future_recognize;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        // Offsets the title bar by the status bar height so that it sits below the status bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleBar.setLayoutParams(layoutParams);
        mTitleBar.setTitle(getResources().getString(R.string.title_recognize_future));
        // Built here because both fail methods use failDialog without a null check.
        failDialog = new ConfirmDialog(this);

        // The permission request starts before initDialogs runs; the denial handler checks
        // permissionDialog for null and closes the screen if it is still unset.
        requestCameraPermission();
        // Facing 1 is the starting camera; reserveClick toggles between 0 and 1.
        mCameraPreview.setFacing(1);
        //初始化权限弹窗
        initDialogs();

        EventTracker.track("future_result_appear");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //面相的结果页面
        if (requestCode == 10002) {
            // When the result screen returns no data, this screen stays as it is; showResult has
            // already stopped the scanning animation.
            if (data == null) {
                return;
            }
            // The button code sent back by the result screen: 3 closes this screen, 2 leaves it
            // unchanged, 4 resets it for a new capture, and any other value, including the default
            // 0, closes it.
            int btnClick = data.getIntExtra("extra_result_code_future_finish_or_not", 0);

            if (btnClick == 3) {
                finish();
            } else if (btnClick == 2) {
                // no action
            } else if (btnClick == 4) {
                mPhotoView.setVisibility(View.GONE);
                mTakePicTips.setText(R.string.title_recognize_future_tips);
                // Alpha 1 undoes the transparency set when an album image is shown in place of the
                // preview.
                mCameraPreview.setAlpha(1F);

                //再次打开摄像头
                if (!mCameraPreview.isCameraOpened() && cameraGranted)
                    mCameraPreview.start();
                mCameraTakePhoto.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                mCameraAlbum.setVisibility(View.VISIBLE);
                mCameraReserve.setVisibility(View.VISIBLE);
            } else {  //默认
                finish();
            }
        } else {
            //如果有intent,就为相册的选择结果
            if (data != null && data.getData() != null) {
                // Any other request code with a data URI is treated as an album pick. The preview
                // turns transparent, Glide shows the picked image, and the result goes on to the
                // presenter.
                showScanning();
                fromAlbum = true;
                mCameraPreview.setAlpha(0F);
                mPhotoView.setVisibility(View.VISIBLE);
                Glide.with(mPhotoView).load(data.getData()).into(mPhotoView);
                ((FutureRecognizePresenter) mPresenter).handleActivityResult(requestCode, resultCode, data);

            } else {
                // No data means nothing was picked. The capture state comes back, and the camera
                // restarts only if permission is held.
                fromAlbum = false;
                mFutureView.stop();
                mTakePicTips.setText(R.string.title_recognize_future_tips);
                mPhotoView.setVisibility(View.GONE);
                mCameraPreview.setAlpha(1F);
                if (cameraGranted) mCameraPreview.start();
                mCameraTakePhoto.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                mCameraAlbum.setVisibility(View.VISIBLE);
                mCameraReserve.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.init(this);
    }


    @Override
    protected void onDestroy() {
        // mFutureView can already be null here, because unbind clears the bound view fields.
        if (mFutureView != null)
            mFutureView.release();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera stops whenever the screen leaves the foreground, including while the picker
        // or the result screen is open; onResume starts it again.
        if (mCameraPreview != null) mCameraPreview.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume re-checks the permission, so a grant made in system settings takes effect when
        // the user returns.
        if (!mCameraPreview.isCameraOpened()) {
            Logger.debug("future_recognize", "摄像头未开启");
            if (AndPermission.hasPermissions(this, "android.permission.CAMERA")) {
                cameraGranted = true;
                Logger.debug("future_recognize", "onResume" + "摄像头准备开启");
                mCameraPreview.setVisibility(View.VISIBLE);
                mCameraPreview.start();
            } else {
                Logger.debug("future_recognize", "onResume" + "摄像头没有权限");
            }
        } else {
            Logger.debug("future_recognize", "摄像头已开启");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @OnClick(R.id.camera_reserve)
    void reserveClick() {
        // Flips facing between 0 and 1, starting from the value set in initView.
        mCameraPreview.setFacing(mCameraPreview.getFacing() == 0 ?
                1 : 0
        );
    }


}
