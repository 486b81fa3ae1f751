/*
 * Drives the foreign-recognition camera screen. It requests camera permission, shows a
 * front-camera preview, and lets the user either capture a frame or pick an album image. Either
 * image goes to ForeignRecognizePresenter, which answers through the contract's View methods.
 * showScanning hides the controls and runs the scan animation, showFaceResult opens
 * ForeignResultActivity, and the fail methods restore the controls and show resultDialog.
 * cameraPermitted and the static started flag decide when the camera may restart and when the
 * permission dialog may appear.
 */
package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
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
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.result.foreignResult.ForeignResultActivity;
import com.dorridex.me.palmreader.util.BitmapUtil;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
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

public class ForeignRecognizeActivity extends BaseMvpActivity implements ForeignRecognizeContract.View {
    /**
     * Static, so it is shared by every instance. onStart sets it, onStop clears it, and the
     * denied-permission handler shows its dialog only while it is true.
     */
    private static boolean started;
    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }
    @NonNull
    public static Intent createIntent(Context context){
        return new Intent(context, ForeignRecognizeActivity.class);
    }
    private CommonPermissionDialog permissionDialog;
    /**
     * Shared by showDetectFail and showRecognizeFail, which each set new content and new listeners
     * on it before showing it.
     */
    private ConfirmDialog resultDialog;
    /**
     * Set when a grant is seen in requestCameraPermission or onResume and never cleared here.
     * Later camera restarts after a result check it.
     */
    private boolean cameraPermitted = false;
    /**
     * Written on album results; nothing in this class reads it.
     */
    private boolean photoFromAlbum = false;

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


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to providePresenter so a subclass can supply its own
        // ForeignRecognizePresenter.
        return providePresenter();
    }
    protected ForeignRecognizePresenter providePresenter() {
        return new ForeignRecognizePresenter();
    }

    /**
     * Cancel only closes the dialog. Retry opens the app's settings page so the user can grant the
     * camera after choosing not to be asked again, and onResume then picks up the grant.
     */
    private void initDialogs(){
        permissionDialog = new CommonPermissionDialog(this);
        permissionDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(ForeignRecognizeActivity.this)
                        .runtime()
                        .setting()
                        .start(0);
            }
        });
    }

    public void requestCameraPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // The rationale step continues the request at once without showing any
                        // explanation.
                        executor.execute();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        cameraPermitted = true;
                        // Starting the preview here rather than in initView means the camera opens
                        // only after permission is granted.
                        mCameraPreview.start();
                        Logger.error("foreign_recognize","hasAlwaysDeniedPermission onGranted");
                    }
                })
                .onDenied(new Action<List<String>>() {
                              @Override
                              public void onAction(List<String> permissions) {
                            Logger.error("future_recognize","hasAlwaysDeniedPermission onDenied");
                                  // If a grant is already recorded, a later denial callback does
                                  // nothing.
                                  if (!cameraPermitted) {
                                      // The settings dialog appears only when three things hold:
                                      // the user chose not to be asked again, the dialog exists,
                                      // and the activity is visible. Otherwise the denial is just
                                      // logged.
                                      if (AndPermission.hasAlwaysDeniedPermission(ForeignRecognizeActivity.this, permissions
                                              )) {
                                          if (permissionDialog != null) {
                                              if (started) {
                                                  permissionDialog.show();
                                                  return;
                                              }
                                          }
                                      }
                                      if (!cameraPermitted) {
                                          Logger.error("foreign_recognize", "camera denied");
                                      }
                                  }
                              }
                          }
                )
                .start();
    }

    @Override
    public void showScanning() {
        // Stopping the preview freezes capture while the scan animation runs. The capture, album
        // and switch buttons are hidden so no second image can be sent mid-scan.
        mFutureView.start();
        Logger.debug("foreign_recognize","mCameraPreview.stop()");
        mCameraPreview.stop();
        mCameraTakePhoto.setVisibility(View.INVISIBLE);
        mTakePicTips.setText(R.string.title_recognize_scanning);
        mCameraAlbum.setVisibility(View.INVISIBLE);
        mCameraReserve.setVisibility(View.INVISIBLE);

        EventTracker.track("foreign_scan");
    }

    @Override
    public void showFaceResult(ResponseUtil.FaceParam faceBean) {
        mFutureView.stop();
        Intent intent = new Intent(this, ForeignResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_foreign_result_bean", faceBean);
        bundle.putString("extra_entrance", "foreign");
        intent.putExtras(bundle);
        // Request code 10002 lets onActivityResult tell this result apart from an album pick.
        startActivityForResult(intent, 10002);
    }

    @Override
    public void showDetectFail() {
        // 弹出提示
        onLoadingChanged(true);
        mFutureView.stop();
        mCameraTakePhoto.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mCameraAlbum.setVisibility(View.VISIBLE);
        mCameraReserve.setVisibility(View.VISIBLE);
        resultDialog.setContent(getResources().getString(R.string.dialog_scan_future_detect_fail_content));
        // Retry hides the picked photo, restores preview opacity and tips, and restarts the
        // camera. Cancel closes the whole screen.
        resultDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                mCameraPreview.setAlpha(1);
                mPhotoView.setVisibility(View.GONE);
                mTakePicTips.setText(getString(R.string.title_recognize_future_tips));
                mCameraPreview.start();
            }
        });
        resultDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
                ForeignRecognizeActivity.this.finish();
            }
        });
        resultDialog.show();
    }

    public void showRecognizeFail() {
        // 弹出提示
        Logger.debug("foreign_recognize","提示识别失败");
        mFutureView.stop();
        mTakePicTips.setText(R.string.title_recognize_future_tips);
        onLoadingChanged(true);
        Logger.debug("foreign_recognize","mCameraPreview.start()");
        // Restarts the camera only if it is closed, since clickTakePic stops it before saving the
        // frame.
        if (!mCameraPreview.isCameraOpened()) {mCameraPreview.start();}
        mCameraTakePhoto.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mCameraAlbum.setVisibility(View.VISIBLE);
        mCameraReserve.setVisibility(View.VISIBLE);
        resultDialog.setContent(getResources().getString(R.string.dialog_scan_recognize_fail_content));
        resultDialog.show();
        // Both buttons only dismiss the dialog, because the camera and controls were already
        // restored above and the user stays on the capture screen.
        resultDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });
        resultDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });
    }

    /**
     * Empty hook; both fail paths call it with true.
     */
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_future_recognize;
    }

    @Override
    protected void initView() {
        // Pushes the title bar down by the status bar height, because onCreate makes the status
        // bar translucent and content would otherwise draw beneath it.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams());
        marginLayoutParams.setMargins(0,statusBarHeight,0,0);
        mTitleBar.setLayoutParams(marginLayoutParams);
        mTitleBar.setTitle(getResources().getString(R.string.title_recognize_foreign));
        resultDialog = new ConfirmDialog(this);
        // Runs before initDialogs, so a denial that arrives early may find permissionDialog still
        // null. The null check in onDenied handles that case.
        requestCameraPermission();
        initDialogs();
        // The preview starts on the front camera; reserveClick toggles it.
        mCameraPreview.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        EventTracker.track("foreign_result_appear");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the reply from ForeignResultActivity. Code 2 leaves the screen as it is and code
        // 4 returns to live capture. Any other code, including the default 0 when the extra is
        // missing, finishes this activity. Null data does nothing.
        if (requestCode == 10002) {
            if (data != null) {
                int result = data.getIntExtra("extra_result_code_future_finish_or_not", 0);
                if (result == 2) {
                    return;
                } else if (result == 4){
                    mPhotoView.setVisibility(View.GONE);
                    Logger.debug("foreign_recognize", "mCameraPreview.start()");
                    mCameraPreview.setAlpha(1);
                    // Restarts only when the camera is closed and permission was granted, so a
                    // user who denied access never triggers a camera open.
                    if (!mCameraPreview.isCameraOpened() && cameraPermitted){ mCameraPreview.start();}
                    mCameraTakePhoto.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.VISIBLE);
                    mCameraAlbum.setVisibility(View.VISIBLE);
                    mCameraReserve.setVisibility(View.VISIBLE);
                    mTakePicTips.setText(getString(R.string.title_recognize_future_tips));
                    return;
                }
                ForeignRecognizeActivity.this.finish();
                return;
            }
        }else {
            // Every other request code is treated as an album pick. A returned Uri shows the
            // picked image over a hidden preview and passes the result to the presenter. A pick
            // with no data restores live capture.
            if (data != null && data.getData() != null) {
                showScanning();
                photoFromAlbum = true;
                // Alpha 0 hides the preview without removing it, so the PhotoView shows the picked
                // image in its place.
                mCameraPreview.setAlpha(0);
                mPhotoView.setVisibility(View.VISIBLE);
                // Glide loads the Uri asynchronously. Recognition is started by the presenter
                // without waiting for the image to be displayed.
                Glide.with(mPhotoView)
                        .load(data.getData())
                        .into(mPhotoView);
                ((ForeignRecognizePresenter) mPresenter).onImagePicked(requestCode, resultCode, data);
            }else {
                photoFromAlbum = false;
                mFutureView.stop();
                mTakePicTips.setText(R.string.title_recognize_future_tips);
                mPhotoView.setVisibility(View.GONE);
                Logger.debug("foreign_recognize", "mCameraPreview.start()");
                mCameraPreview.setAlpha(1);
                if (cameraPermitted) mCameraPreview.start();
                mCameraTakePhoto.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                mCameraAlbum.setVisibility(View.VISIBLE);
                mCameraReserve.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @OnClick(R.id.camera_album)
    void albumClick() {
        ((ForeignRecognizePresenter) mPresenter).pickImage();
    }

    @OnClick(R.id.camera_reserve)
    void reserveClick() {
        // Back goes to front; front, or any other value, goes to back.
        if (mCameraPreview.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK){
            mCameraPreview.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }else {
            mCameraPreview.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @OnClick(R.id.camera_take_photo)
    void clickTakePic() {
        // Without permission the tap is logged and ignored, and the tracking call at the end is
        // skipped too.
        if (!cameraPermitted) {
            Logger.debug("foreign_recognize", "无权限,截取图片失败");
            return;
        } else {
            mCameraPreview.stop();
            mFutureView.start();
            // The cast requires the preview implementation to draw into a TextureView.
            TextureView textureView = (TextureView) mCameraPreview.getPreviewImpl().getView();
            // Grabs the frame at half the view size and saves it at quality 50 to PHOTO_PATH. For
            // example, a 1080 by 1920 view gives a 540 by 960 bitmap. Only a successful save
            // starts recognition; a failed one goes to showRecognizeFail.
            if (BitmapUtil.saveToFile(textureView.getBitmap(textureView.getWidth() / 2, textureView.getHeight() / 2),
                    AppConstants.PHOTO_PATH, 50)) {
                Logger.debug("foreign_recognize", "拍照成功，开始识别");
                ((ForeignRecognizePresenter) mPresenter).recognize(AppConstants.PHOTO_PATH, true);
            } else {
                Logger.debug("foreign_recognize", "拍照保存失敗");
                showRecognizeFail();
            }
        }
        // Recorded only for permitted taps, whether or not the save succeeded.
        EventTracker.track("foreign_camera_take_photo");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        if (mFutureView != null) {
            mFutureView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground, including while the
        // result screen or album is open. onResume reopens it.
        if (mCameraPreview != null) {
            Logger.debug("foreign_recognize", "mCameraPreview.stop()");
            mCameraPreview.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String result;
        // After a pause, reopens the camera if permission is held and records the grant so later
        // restarts are allowed. If the camera is already open or permission is missing, it only
        // logs.
        if (!mCameraPreview.isCameraOpened()) {
            Logger.debug("foreign_recognize","摄像头未开启");
            if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                cameraPermitted = true;
                result = "onResume摄像头准备开启";
                Logger.debug("foreign_recognize",result);
                mCameraPreview.start();
                return;
            } else {
                result = "onResume摄像头没有权限";
            }
        } else {
            result = "摄像头已开启";
        }
        Logger.debug("foreign_recognize",result);
    }
}
