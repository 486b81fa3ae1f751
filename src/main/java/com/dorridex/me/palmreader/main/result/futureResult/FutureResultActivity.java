/*
 * Shows a face image next to up to three predicted future images, which the user blends between by
 * dragging a horizontal progress bar, and lets subscribers save or share whichever image is in
 * front. initView sets up the title bar and the bar listener. It then either starts recognition
 * through the presenter for subscribers, or shows a subscribe shade that leads to
 * SubscribeInnerActivity and returns through onActivityResult. The presenter reports back through
 * showRecognizeSucc or showRecognizeFail. Success decodes the images from fixed paths and sets
 * dismissBitIndex, which decides whether drags crossfade four images in thirds or three images in
 * halves. Save, share, reset and both back actions first go through RateChecker.shouldShowRate.
 */
package com.dorridex.me.palmreader.main.result.futureResult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.billing.PurchaseFlow;
import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.base.BaseMvpActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.config.AppConstants;
import com.dorridex.me.palmreader.rate.Finishable;
import com.dorridex.me.palmreader.rate.RateChecker;
import com.dorridex.me.palmreader.util.AppDirectories;
import com.dorridex.me.palmreader.util.FileUtils;
import com.dorridex.me.palmreader.util.ImageUtils;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.subscribe.SubscribeInnerActivity;
import com.dorridex.me.palmreader.widget.MHorProgressBar;
import com.dorridex.me.palmreader.widget.ProgressListener;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;
import com.dorridex.me.palmreader.widget.TitleBar;
import com.dorridex.me.palmreader.widget.dialog.CommonPermissionDialog;
import com.dorridex.me.palmreader.widget.dialog.LoadingDialog;
import com.dorridex.me.palmreader.widget.ConfirmDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 未来预测页面
 */
public class FutureResultActivity extends BaseMvpActivity<FutureResultPresenter>
        implements FutureResultContract.View {

    /**
     * Visible only once a subscription is known; hidden while the subscribe shade covers the
     * results.
     */
    @BindView(R.id.share)
    Button mShareBtn;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    /**
     * mFutureFirImg shows nowFirBitmap and mFutureSecImg shows nowSecBitmap; every drag handler
     * sets their alphas to 1 - a and a, so the pair always sums to full opacity.
     */
    @BindView(R.id.future_img)
    ImageView mFutureFirImg;
    @BindView(R.id.future_img_sec)
    ImageView mFutureSecImg;

    /**
     * Labels under the bar; changeView hides one of them or relabels mText60 when a future image
     * is missing.
     */
    @BindView(R.id.text_45)
    TextView mText45;
    @BindView(R.id.text_60)
    TextView mText60;
    @BindView(R.id.text_30)
    TextView mText30;
    /**
     * Drag events reach calculateProgress and release events reach calculateProgressStop, on the 0
     * to 100 scale used by every handler below.
     */
    @BindView(R.id.pb)
    MHorProgressBar mPb;
    /**
     * Shade over the results for non-subscribers, hidden once a subscription is found or reported.
     */
    @BindView(R.id.subs_bg)
    RelativeLayout mSubsBg;
    @BindView(R.id.btn_sub_update)
    Button mSubUpdateBtn;
    @BindView(R.id.subs_update_close)
    RippleRelativeLayout mSubsUpdateClose;

    /**
     * Its retry and cancel listeners are set again on each call to showRecognizeFail.
     */
    private ConfirmDialog mFailDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * mRawBitmap comes from RAW_IMAGE_PATH; the other three are the future images and stay null
     * when that image failed or its file gave nothing decodable.
     */
    private Bitmap mFirBitmap, mSecBitmap, mThirBitmap, mRawBitmap;

    private String mEntrance;

    /**
     * -1 when all three future images exist, otherwise the index of the first missing one;
     * calculateProgress uses it to pick which crossfade routine handles drags.
     */
    private int dismissBitIndex;
    private ResponseUtil.FaceParam mFaceBean;
    private CommonPermissionDialog mPermitDialog;

    /**
     * Length of the image sequence including the raw image: 4 when all future images exist,
     * otherwise 3.
     */
    private int bitmapSize;
    /**
     * The outgoing and incoming images of the transition the bar is currently in; getSelectBitmap
     * picks one of them.
     */
    private Bitmap nowFirBitmap;

    private Bitmap nowSecBitmap;
    /**
     * Zero-based segment of the current transition; the crossfade formulas subtract its start
     * offset from the progress.
     */
    private int nowProgressIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_future_result;
    }

    /**
     * Snaps a released four-image bar to the nearest stop of 0, 100/3, 200/3 or 100, using the
     * midpoints 50/3, 50 and 250/3 as thresholds. Example: a release at 40 lies between 50/3 and
     * 50, so the bar goes to 100/3, where allBitVisible shows mFirBitmap fully opaque. A release
     * exactly on a threshold, or at 0, matches no branch and the bar stays put.
     */
    private void allBitProgressStop(float progress) {
        if (progress > 0 && progress < 50.0f / 3.0f) {
            mPb.setDurProgress(0);
        } else if (progress > 50.0f / 3.0f && progress < 50.0f) {
            mPb.setDurProgress(100.0f / 3.0f);
        } else if (progress > 50.0f && progress < 250.0f / 3.0f) {
            mPb.setDurProgress(200.0f / 3.0f);
        } else if (progress > 250.0f / 3.0f) {
            mPb.setDurProgress(100);
        }
    }

    /**
     * Crossfades across four images in three equal segments: raw to first, first to second, second
     * to third. The pair is only rebound when nowSecBitmap differs, so repeated drag events inside
     * one segment change only the alphas.
     */
    private void allBitVisible(float progress) {

        // The first segment includes 100/3 itself, where the formula below gives alpha 1 and
        // mFirBitmap is fully shown.
        if (progress <= 100.0f / 3.0f && nowSecBitmap != mFirBitmap) {
            nowFirBitmap = mRawBitmap;
            nowSecBitmap = mFirBitmap;
            nowProgressIndex = 0;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        } else if (progress < 200.0f / 3.0f && progress > 100.0f / 3.0f && nowSecBitmap != mSecBitmap) {
            nowFirBitmap = mFirBitmap;
            nowSecBitmap = mSecBitmap;
            nowProgressIndex = 1;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        } else if (progress < 100 && progress > 200.0f / 3.0f && nowSecBitmap != mThirBitmap) {
            nowFirBitmap = mSecBitmap;
            nowSecBitmap = mThirBitmap;
            nowProgressIndex = 2;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        }

        // Offset is index * 100/3 and segment width is 100/3. Example: progress 50 falls in the
        // middle segment, index 1, so alpha = (50 - 33.3) / 33.3 = 0.5 and mFirBitmap and
        // mSecBitmap are each half visible.
        float secBitAlpha = (progress - nowProgressIndex * (50.0f / 3.0f) * 2.0f) / (100.0f / 3.0f);
        mFutureFirImg.setAlpha(1 - secBitAlpha);
        mFutureSecImg.setAlpha(secBitAlpha);
    }

    private void calculateProgress(float progress) {
        switch (dismissBitIndex) {
            case -1:
                allBitVisible(progress);
                break;
            case 0:
                firBitDismiss(progress);
                break;
            case 1:
                secBitDismiss(progress);
                break;
            case 2:
                thirBitDismiss(progress);
                break;
        }
    }


    /**
     * The three-image modes all have stops at 0, 50 and 100, so they share one snapping routine.
     */
    private void calculateProgressStop(float progress) {
        switch (dismissBitIndex) {
            case 0:
            case 1:
            case 2:
                firBitDismissProgressStop(progress);
                break;
            case -1:
                allBitProgressStop(progress);
                break;
        }
    }

    /**
     * Only the first false entry counts; entries after it are not read. Example: {true, true,
     * false} reaches index 2, hides the 45 label, relabels 60 as "45", and sets dismissBitIndex 2
     * with three images. {false, ...} hides the 30 label and gives index 0.
     */
    private void changeView(boolean[] isSuss) {
        // dismissBitIndex 为缺失图片的下标，全部存在时为 -1
        // The labels are reset first, so an earlier call leaves none hidden or renamed.
        mText30.setVisibility(View.VISIBLE);
        mText45.setVisibility(View.VISIBLE);
        mText60.setText("60");
        int index = 0;
        if (!isSuss[0]) {
            mText30.setVisibility(View.GONE);
        } else {
            index = 1;
            if (isSuss[1]) {
                index = 2;
                if (isSuss[2]) {
                    bitmapSize = 4;
                    dismissBitIndex = -1;
                    return;
                }
                mText45.setVisibility(View.GONE);
                mText60.setText("45");
            } else {
                mText45.setVisibility(View.GONE);
            }
        }
        bitmapSize = 3;
        dismissBitIndex = index;
    }

    /**
     * The file holds Base64 text rather than image bytes. Empty content returns null, and
     * BitmapFactory.decodeByteArray also returns null for bytes it cannot decode.
     */
    private Bitmap decodeFromFile(String path) {
        String content = FileUtils.readFile(path);

        if (TextUtils.isEmpty(content)) return null;

        byte[] buffer = Base64.decode(content, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    /**
     * Used when the first future image is missing: raw to second image, then second to third, each
     * over half of the bar.
     */
    private void firBitDismiss(float progress) {
        // The first half includes 50, where alpha is 1 and mSecBitmap is fully shown.
        if (progress <= 50 && nowSecBitmap != mSecBitmap) {
            nowFirBitmap = mRawBitmap;
            nowSecBitmap = mSecBitmap;
            nowProgressIndex = 0;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        } else if (progress < 100 && progress > 50 && nowSecBitmap != mThirBitmap) {
            nowFirBitmap = mSecBitmap;
            nowSecBitmap = mThirBitmap;
            nowProgressIndex = 1;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        }
        // Offset is index * 50 and width is 50. Example: progress 75 gives index 1 and alpha (75 -
        // 50) / 50 = 0.5 between the second and third images.
        float secBitAlpha = (progress - nowProgressIndex * 25 * 2.0f) / 50.0f;
        mFutureFirImg.setAlpha(1 - secBitAlpha);
        mFutureSecImg.setAlpha(secBitAlpha);
    }

    /**
     * Snaps to 0, 50 or 100 with thresholds at 25 and 75; a release at 30 moves the bar to 50. A
     * release at exactly 0, 25 or 75 leaves it unchanged.
     */
    private void firBitDismissProgressStop(float progress) {
        if (progress > 0 && progress < 25) {
            mPb.setDurProgress(0);
        } else if (progress > 25 && progress < 75) {
            mPb.setDurProgress(50);
        } else if (progress > 75) {
            mPb.setDurProgress(100);
        }
    }

    /**
     * Must run before initDownLoad, which shows mLoadingDialog; initView calls this first for that
     * reason.
     */
    private void initDialog() {
        mFailDialog = new ConfirmDialog(this);
        mFailDialog.setContent(getResources().getString(R.string.dialog_scan_recognize_fail_content));
        mLoadingDialog = new LoadingDialog(this);
        initPermissionDialog();
    }

    /**
     * The presenter answers through showRecognizeSucc or showRecognizeFail. With no face
     * parameters nothing is started, and the loading dialog stays shown.
     */
    private void initDownLoad() {
        mLoadingDialog.show();
        if (mFaceBean != null)
            mPresenter.startRecognize(AppConstants.RAW_IMAGE_PATH, mFaceBean);
    }

    private void initFutureResultView(boolean[] isSuss) {
        // changeView must run first so that dismissBitIndex and the labels match the loaded images
        // before any drag reaches calculateProgress.
        changeView(isSuss);
        // The raw image is decoded as an ordinary image file, unlike the Base64 future files.
        mRawBitmap = BitmapFactory.decodeFile(AppConstants.RAW_IMAGE_PATH);
        mFutureFirImg.setImageBitmap(mRawBitmap);

        // Only entries reported as successful are decoded; the others keep their current value.
        if (isSuss[0]) mFirBitmap = decodeFromFile(AppConstants.FUTURE_FIRST_IMAGE_PATH);
        if (isSuss[1]) mSecBitmap = decodeFromFile(AppConstants.FUTURE_SECOND_IMAGE_PATH);
        if (isSuss[2]) mThirBitmap = decodeFromFile(AppConstants.FUTURE_THIRD_IMAGE_PATH);


        // The starting pair is raw followed by the first future image that exists. This matches
        // the first segment of the sequence changeView chose: for dismissBitIndex 0 it is raw to
        // second, as in firBitDismiss.
        nowFirBitmap = mRawBitmap;
        if (mFirBitmap != null) {
            nowSecBitmap = mFirBitmap;
        } else if (mSecBitmap != null) {
            nowSecBitmap = mSecBitmap;
        } else if (mThirBitmap != null) {
            nowSecBitmap = mThirBitmap;
        }
        mFutureSecImg.setImageBitmap(nowSecBitmap);

    }

    /**
     * Retry opens the app's permission settings screen through AndPermission; cancel only closes
     * the dialog.
     */
    private void initPermissionDialog() {
        mPermitDialog = new CommonPermissionDialog(this);
        mPermitDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPermitDialog.dismiss();
            }
        });
        mPermitDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(FutureResultActivity.this)
                        .runtime()
                        .setting()
                        .start(0);
            }
        });
    }

    /**
     * Result code 10002 with finish extra 4, distinct from the 3 set by updateClose and by a
     * successful subscription; setResult keeps only the last value.
     */
    private void returnToScanActivity() {
        Intent intent = new Intent();
        intent.putExtra("extra_result_code_future_finish_or_not", 4);
        setResult(10002, intent);
        finish();
    }

    /**
     * Used when the second future image is missing: raw to first, then first to third, with the
     * same half-bar alpha formula as firBitDismiss.
     */
    private void secBitDismiss(float progress) {
        if (progress <= 50 && nowSecBitmap != mFirBitmap) {
            nowFirBitmap = mRawBitmap;
            nowSecBitmap = mFirBitmap;
            nowProgressIndex = 0;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        } else if (progress < 100 && progress > 50 && nowSecBitmap != mThirBitmap) {
            nowFirBitmap = mFirBitmap;
            nowSecBitmap = mThirBitmap;
            nowProgressIndex = 1;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        }
        float secBitAlpha = (progress - nowProgressIndex * 25 * 2.0f) / 50.0f;
        mFutureFirImg.setAlpha(1 - secBitAlpha);
        mFutureSecImg.setAlpha(secBitAlpha);
    }

    /**
     * Builds the path of the saved image from the image cache directory and the timestamp name. On
     * API 24 and above it passes a FileProvider content URI, because exposing a file URI to
     * another app throws there. Older versions send the plain file URI. Either way the image goes
     * out through EXTRA_STREAM inside a chooser.
     */
    private void shareFile(String name) {

        String path = AppDirectories.INSTANCE.getImageCacheDir() + name + ".jpg";

        File file = new File(path);

        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent share = new Intent(Intent.ACTION_VIEW);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.dorridex.me.palmreader.fileProvider", file);
            share.setDataAndType(uri, "application/vnd.android.package-archive");
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/*");
            intent = Intent.createChooser(share, getResources().getString(R.string.share));
        } else {
            Uri uri = Uri.fromFile(file);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/*");
            intent = Intent.createChooser(share, getResources().getString(R.string.share));
        }
        startActivity(intent);
    }

    /**
     * Used when the third future image is missing: raw to first, then first to second.
     */
    private void thirBitDismiss(float progress) {
        if (progress <= 50 && nowSecBitmap != mFirBitmap) {
            nowFirBitmap = mRawBitmap;
            nowSecBitmap = mFirBitmap;
            nowProgressIndex = 0;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        } else if (progress < 100 && progress > 50 && nowSecBitmap != mSecBitmap) {
            nowFirBitmap = mFirBitmap;
            nowSecBitmap = mSecBitmap;
            nowProgressIndex = 1;
            mFutureFirImg.setImageBitmap(nowFirBitmap);
            mFutureSecImg.setImageBitmap(nowSecBitmap);
        }
        float secBitAlpha = (progress - nowProgressIndex * 25 * 2.0f) / 50.0f;
        mFutureFirImg.setAlpha(1 - secBitAlpha);
        mFutureSecImg.setAlpha(secBitAlpha);
    }

    @Override
    protected FutureResultPresenter createPresenter() {
        return new FutureResultPresenter();
    }

    /**
     * 根据消失按钮最后留下来的那个图片的
     * Alpha值来判断显示哪一个图片
     */
    public Bitmap getSelectBitmap() {
        float firBitAlpha = mFutureFirImg.getAlpha();
        // A first-view alpha inside [-0.1, 0.1) means the second image is in front. Example:
        // three-image mode at progress 60 gives first-view alpha 0.8, so nowFirBitmap is returned.
        if (firBitAlpha >= -0.1f && firBitAlpha < 0.1f) {
            return nowSecBitmap;
        } else {
            return nowFirBitmap;
        }
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        boolean[] parcelableExtra = extras.getBooleanArray("extra_future_result");
        ResponseUtil.FaceParam bean = extras.getParcelable("extra_future_result_bean");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        mFaceBean = getIntent().getParcelableExtra("extra_future_result_bean");
        //状态栏高度
        StatusBarUtil.setTransparent(this);
        int top = ScreenUtils.getStatusBarHeight(this);
        // The status bar is made transparent, so the title bar gets a top margin equal to its
        // height to keep it below the status bar.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();
        params.setMargins(0, top, 0, 0);
        mTitleBar.setLayoutParams(params);

        mTitleBar.setTitle(getResources().getString(R.string.home_future_title));
        mTitleBar.setBackImage(R.drawable.result_back_icon);
        // The title back arrow leaves through updateClose with extra 3, while hardware back goes
        // through onKeyDown to returnToScanActivity with extra 4.
        mTitleBar.setOnClickBackListener(new TitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                updateClose();
            }
        });

        mPb.setProgressListener(new ProgressListener() {
            @Override
            public void moveStartProgress(float progress) {

            }

            @Override
            public void moveStopProgress(float progress) {
                calculateProgressStop(progress);
            }

            @Override
            public void durProgressChange(float progress) {
                calculateProgress(progress);
                // Logged on every drag step.
                Logger.e("future_recognize", "dur:" + progress);

            }

            @Override
            public void setDurProgress(float progress) {

            }
        });


        initDialog();

        // Progress 50 together with {true, false, false} puts the view into three-image mode
        // (dismissBitIndex 1, 45 label hidden), where 50 is the middle stop, until
        // showRecognizeSucc applies the real results.
        mPb.setDurProgress(50f);

        changeView(new boolean[]{true, false, false});


        // Subscribers start recognition at once; for others it starts only after onActivityResult
        // reports a subscription.
        if (PurchaseFlow.Companion.hasSubscription(FutureResultActivity.this)) {
            mSubsBg.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.VISIBLE);
            initDownLoad();
        } else {
            EventTracker.track("subs_shade_show", "future", null, null);
            mSubsBg.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.GONE);
        }

        EventTracker.track("future_result_appear");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 10003 is the request code used by subsUpdate; only an extra value of 1 unlocks the
        // results.
        if (10003 == requestCode) {
            if (data != null) {
                int intExtra = data.getIntExtra("extra_result_code_subs_suss", 0);
                if (1 == intExtra) {
                    mSubsBg.setVisibility(View.GONE);
                    mShareBtn.setVisibility(View.VISIBLE);

                    // The result is set before recognition starts, so the caller sees extra 3 even
                    // if the user leaves afterwards; a later returnToScanActivity replaces it with
                    // 4.
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_code_future_finish_or_not", 3);
                    setResult(10002, intent);

                    initDownLoad();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed so the default back handling does not finish the activity;
        // finishing is left to the callback passed to RateChecker.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRateDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回本次评估页面，重置
     */
    @OnClick(R.id.review)
    void review() {
        // Both the reset and its tracking event run only inside the callback.
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                returnToScanActivity();
                EventTracker.track("future_reset_click");
            }
        });
    }

    @OnClick(R.id.download)
    void saveImage() {
        // Storage permissions are requested on each save. The rationale step continues the request
        // right away without showing anything.
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                AndPermission.with(FutureResultActivity.this)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE")
                        .rationale(new Rationale<List<String>>() {
                            @Override
                            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                                executor.execute();
                            }
                        })
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // The name has one-second resolution, so two saves within the same
                                // second get the same name.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date date = new Date(System.currentTimeMillis());
                                String name = dateFormat.format(date);
                                boolean save = ImageUtils.saveImage(FutureResultActivity.this, getSelectBitmap(), name);
                                if (save) {
                                    ToastUtils.showText(getResources().getString(R.string.result_image_save_succ));
                                } else {
                                    ToastUtils.showText(getResources().getString(R.string.result_image_save_failed));
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // The settings dialog appears only for permissions denied
                                // permanently; an ordinary denial does nothing.
                                if (AndPermission.hasAlwaysDeniedPermission(FutureResultActivity.this, data)) {
                                    mPermitDialog.show();
                                }
                            }
                        })
                        .start();
            }
        });
        // Tracked at click time, outside the callback, so it is recorded whether or not the save
        // goes ahead.
        EventTracker.track("future_save_click");
    }

    @OnClick(R.id.share)
    void share() {

        // Same permission flow as saveImage, but a successful save is passed on to shareFile
        // instead of showing a toast; a failed save shows nothing.
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                AndPermission.with(FutureResultActivity.this)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE")
                        .rationale(new Rationale<List<String>>() {
                            @Override
                            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                                executor.execute();
                            }
                        })
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date date = new Date(System.currentTimeMillis());
                                String name = dateFormat.format(date);
                                boolean save = ImageUtils.saveImage(FutureResultActivity.this, getSelectBitmap(), name);
                                if (save) {
                                    shareFile(name);
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                if (AndPermission.hasAlwaysDeniedPermission(FutureResultActivity.this, data)) {
                                    mPermitDialog.show();
                                }
                            }
                        })
                        .start();

            }
        });
        EventTracker.track("future_share_click");

    }

    public void showError(String error) {

    }

    /**
     * Used by hardware back; it returns to the scan screen with extra 4.
     */
    public void showRateDialog() {

        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                returnToScanActivity();
            }
        });
    }

    @Override
    public void showRecognizeFail() {
        // Retry reruns initDownLoad with the same face parameters; cancel returns with extra 4
        // without going through RateChecker.
        mLoadingDialog.dismiss();
        mFailDialog.show();
        mFailDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFailDialog.dismiss();
                mLoadingDialog.show();
                initDownLoad();
            }
        });
        mFailDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                mFailDialog.dismiss();
                returnToScanActivity();
            }
        });
    }

    @Override
    public void showRecognizeSucc(boolean[] isSuss) {
        // The loading dialog is closed before the images are decoded on this thread.
        mLoadingDialog.dismiss();
        initFutureResultView(isSuss);
    }


    /**
     * Any exception from Base64 or bitmap decoding is caught and printed, and null is returned.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @OnClick(R.id.btn_sub_update)
    void subsUpdate() {
        // Opens the subscription screen with type 1 and entrance "future"; its result comes back
        // in onActivityResult under 10003.
        Intent intent = new Intent();
        intent.putExtra("extra_inner_subs_type", 1);
        intent.putExtra("extra_entrance", "future");
        intent.setClass(FutureResultActivity.this, SubscribeInnerActivity.class);
        startActivityForResult(intent, 10003);
        EventTracker.track("subs_shade_click", "future", null, null);
    }

    @OnClick(R.id.subs_update_close)
    void updateClose(){

        // FutureResultActivity.this.finish() is needed because a plain finish() inside the
        // Finishable would call the anonymous class's own finish method.
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                Intent intent = new Intent();
                intent.putExtra("extra_result_code_future_finish_or_not", 3);
                setResult(10002, intent);
                FutureResultActivity.this.finish();
            }
        });

    }
}
