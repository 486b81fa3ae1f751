/*
 * Shows a user's photo restyled in one of six ethnic looks, requested one at a time from the
 * presenter and cached per style. The six-entry arrays below share one index order: the same
 * position picks the ethnicity string, save path, cached bitmap, loaded flag and country label,
 * and matches the adapter's item order. A tap on a style either reuses the cached bitmap, decodes
 * the saved file again, or asks the presenter to run recognition, whose success or failure comes
 * back through showRecognizeSucc or showRecognizeFail. Without a subscription an overlay covers
 * the result and no request is made until a subscribe flow returns success. Save, share, back and
 * close all pass through RateChecker first, and only its Finishable callback does the real work.
 */
package com.dorridex.me.palmreader.main.result.foreignResult;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.dorridex.me.palmreader.main.adapter.ForeignStyleAdapter;
import com.dorridex.me.palmreader.main.decoration.ItemOffsetDecoration;
import com.dorridex.me.palmreader.main.listener.OnItemClickListener;
import com.dorridex.me.palmreader.main.model.StyleItem;
import com.dorridex.me.palmreader.main.net.params.ResponseUtil;
import com.dorridex.me.palmreader.main.subscribe.SubscribeInnerActivity;
import com.dorridex.me.palmreader.rate.Finishable;
import com.dorridex.me.palmreader.rate.RateChecker;
import com.dorridex.me.palmreader.util.AppDirectories;
import com.dorridex.me.palmreader.util.FileUtils;
import com.dorridex.me.palmreader.util.ImageUtils;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.widget.ConfirmDialog;
import com.dorridex.me.palmreader.widget.CustomRecyclerView;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;
import com.dorridex.me.palmreader.widget.TitleBar;
import com.dorridex.me.palmreader.widget.dialog.CommonPermissionDialog;
import com.dorridex.me.palmreader.widget.dialog.LoadingDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ForeignResultActivity extends BaseMvpActivity<ForeignResultPresenter> implements OnItemClickListener, ForeignResultContract.View {

    @BindView(R.id.foreign_img)
    ImageView mForeignImage;

    @BindView(R.id.foreign_img_raw)
    ImageView mForeignRawImage;

    @BindView(R.id.foreign_image_change)
    ImageView mForeignImageChange;

    @BindView(R.id.recycler_view)
    CustomRecyclerView recycler_view;

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.subs_bg)
    RelativeLayout mSubsBg;

    @BindView(R.id.btn_sub_update)
    Button mSubUpdateBtn;

    @BindView(R.id.subs_update_close)
    RippleRelativeLayout mSubsUpdateClose;

    @BindView(R.id.share)
    Button mShareBtn;

    @BindView(R.id.tv_born_country)
    TextView mTvBornCountry;

    /**
     * Raw photo decoded from RAW_IMAGE_PATH, shown in the comparison view while the user holds the
     * change button.
     */
    private Bitmap mRawBitmap;

    private Bitmap mEgyptBitmap;

    private Bitmap mIndianBitmap;

    private Bitmap mBrazilBitmap;

    private Bitmap mJapanBitmap;

    private Bitmap mChinaBitmap;

    private Bitmap mAmericaBitmap;

    /**
     * One flag per style, in ethnicityArr order; true means a result file is expected at that
     * style's save path. Slot 0 starts true, so tapping the first style before any request goes to
     * the decode-from-file branch instead of a new request.
     */
    private boolean[] isAlreadyLoaded = {true, false, false, false, false, false};

    /**
     * Style names passed to startRecognize; index i pairs with savePathArr[i] and
     * bornCountryArr[i].
     */
    private String[] ethnicityArr = {"AncientEgyptian", "Indian", "Brazil", "Japanese", "QingDynastry", "NativeAmerican"};

    /**
     * Files where each style's result is read from, as Base64 text, by decodeFromFile.
     */
    private String[] savePathArr = {AppConstants.EGYPT_RESULT_PATH, AppConstants.INDIAN_RESULT_PATH, AppConstants.BRAZIL_RESULT_PATH,
            AppConstants.JAPAN_RESULT_PATH, AppConstants.CHINA_RESULT_PATH, AppConstants.AMERICA_RESULT_PATH};

    /**
     * Field initializers run in order, so the six named bitmaps are still null here and every slot
     * starts null; instanceBitmap fills a slot once its result is decoded.
     */
    private Bitmap[] bitmapArr = {mEgyptBitmap, mIndianBitmap, mBrazilBitmap, mJapanBitmap, mChinaBitmap, mAmericaBitmap};

    /**
     * String resources shown under the image for the selected style.
     */
    private int[] bornCountryArr = new int[]{R.string.result_foreign_egyptian, R.string.result_foreign_indian, R.string.result_foreign_brazil,
            R.string.result_foreign_japanese, R.string.result_foreign_china, R.string.result_foreign_america};

    /**
     * Index of the selected style; drives getSelectBitmap, and the failure dialog's retry requests
     * this index again.
     */
    private int mPosition = 0;

    /**
     * Face data from the launching intent; initView reads the gender from it, so the extra must be
     * present.
     */
    private ResponseUtil.FaceParam mFaceBean;

    private int gender;

    /**
     * Entrance tag from the intent, only used for the paywall tracking event.
     */
    private String mEntrance;

    private ForeignStyleAdapter foreignStyleAdapter;

    private LoadingDialog mLoadingDialog;

    private CommonPermissionDialog mPermitDialog;

    private ConfirmDialog mFailDialog;

    /**
     * Set while a save or share write is in progress; permission callbacks return early while it
     * is true.
     */
    private Boolean isSaving = false;

    public void showError(String errorMsg) {

    }

    /**
     * Reads the file as text, Base64-decodes it to bytes and decodes those into a Bitmap. Returns
     * null when the file is empty or unreadable, and BitmapFactory also returns null when the
     * bytes are not an image, so callers can get null either way.
     */
    private Bitmap decodeFromFile(String savePath) {
        String content = FileUtils.readFile(savePath);

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        byte[] bytes = Base64.decode(content, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Press-and-hold comparison: while a finger is down or moving on the change button the raw
     * photo shows, and on lift or cancel the styled image returns.
     */
    private void imageChange() {

        mForeignImageChange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    mForeignRawImage.setVisibility(View.VISIBLE);
                    mForeignImage.setVisibility(View.INVISIBLE);
                } else {
                    mForeignRawImage.setVisibility(View.INVISIBLE);
                    mForeignImage.setVisibility(View.VISIBLE);
                }
                // Returning true consumes the DOWN event, which is needed to keep receiving the
                // MOVE and UP events that switch the images back.
                return true;
            }
        });
    }

    /**
     * Starts the first style, index 0, at the first point the result may be shown; callers are
     * initView with a subscription and onActivityResult after subscribing. The loading dialog
     * stays up until instanceBitmap or showRecognizeFail dismisses it.
     */
    private void initDownLoad() {

        mLoadingDialog.show();

        if (mFaceBean != null) {

            mPresenter.startRecognize(0, gender, ethnicityArr[0], AppConstants.RAW_IMAGE_PATH, savePathArr[0]);
        }
    }

    /**
     * Dialog shown when storage permission is always denied; cancel just closes it.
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
                // Retry opens the app's permission settings screen through AndPermission, with
                // request code 0.
                AndPermission.with(ForeignResultActivity.this)
                        .runtime()
                        .setting().start(0);
            }
        });
    }

    /**
     * Shows the raw photo right away, so something is visible before any styled result arrives.
     */
    private void initResultView() {
        mRawBitmap = BitmapFactory.decodeFile(AppConstants.RAW_IMAGE_PATH);
        mForeignRawImage.setImageBitmap(mRawBitmap);
        mForeignRawImage.setVisibility(View.VISIBLE);
        imageChange();
    }

    /**
     * Called once a style's result file exists: hides the loader, decodes that style's file,
     * displays it and caches it in both its named field and bitmapArr. A position outside 0 to 5
     * only dismisses the loader.
     */
    private void instanceBitmap(int position) {
        mLoadingDialog.dismiss();
        switch (position) {
            case 0:
                mEgyptBitmap = decodeFromFile(savePathArr[0]);
                mForeignImage.setImageBitmap(mEgyptBitmap);
                bitmapArr[0] = mEgyptBitmap;
                break;
            case 1:
                mIndianBitmap = decodeFromFile(savePathArr[1]);
                mForeignImage.setImageBitmap(mIndianBitmap);
                bitmapArr[1] = mIndianBitmap;
                break;
            case 2:
                mBrazilBitmap = decodeFromFile(savePathArr[2]);
                mForeignImage.setImageBitmap(mBrazilBitmap);
                bitmapArr[2] = mBrazilBitmap;
                break;
            case 3:
                mJapanBitmap = decodeFromFile(savePathArr[3]);
                mForeignImage.setImageBitmap(mJapanBitmap);
                bitmapArr[3] = mJapanBitmap;
                break;
            case 4:
                mChinaBitmap = decodeFromFile(savePathArr[4]);
                mForeignImage.setImageBitmap(mChinaBitmap);
                bitmapArr[4] = mChinaBitmap;
                break;
            case 5:
                mAmericaBitmap = decodeFromFile(savePathArr[5]);
                mForeignImage.setImageBitmap(mAmericaBitmap);
                bitmapArr[5] = mAmericaBitmap;
                break;
            default:
                break;

        }

    }

    /**
     * Creates the permission, loading and failure dialogs; must run before initDownLoad or
     * onItemClick, which use mLoadingDialog.
     */
    private void initDialog() {
        initPermissionDialog();

        mLoadingDialog = new LoadingDialog(this);

        mFailDialog = new ConfirmDialog(this);
        mFailDialog.setContent(getResources().getString(R.string.dialog_scan_recognize_fail_content));
    }

    /**
     * Returns result code 10002 with flag 4 to the caller and closes; used when the user gives up
     * after a failed recognition.
     */
    private void returnToScanActivity() {
        Intent intent = new Intent();
        intent.putExtra("extra_result_code_future_finish_or_not", 4);
        setResult(10002, intent);
        finish();
    }

    @Override
    protected ForeignResultPresenter createPresenter() {
        return new ForeignResultPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_foreign_result;
    }

    @Override
    protected void initData() {

        // Six style tiles in the same order as ethnicityArr; only the first is marked true,
        // matching mPosition starting at 0.
        ArrayList<StyleItem> data = new ArrayList<>(Arrays.asList(
                new StyleItem(R.string.result_foreign_egyptian, R.drawable.result_foreign_egypt, true),
                new StyleItem(R.string.result_foreign_indian, R.drawable.result_foreign_indian, false),
                new StyleItem(R.string.result_foreign_brazil, R.drawable.result_foreign_brazil, false),
                new StyleItem(R.string.result_foreign_japanese, R.drawable.result_foreign_japan, false),
                new StyleItem(R.string.result_foreign_china, R.drawable.result_foreign_china, false),
                new StyleItem(R.string.result_foreign_america, R.drawable.result_foreign_america, false)));

        foreignStyleAdapter = new ForeignStyleAdapter(data, this);
        foreignStyleAdapter.setItemClickListener(this);
        foreignStyleAdapter.onAttachedToRecyclerView(recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A 12 dp gap is turned into pixels for the current screen density before the item
        // decoration uses it.
        int spaceInPixels = ScreenUtils.dpToPx(this, 12.0F);
        recycler_view.addItemDecoration(new ItemOffsetDecoration(spaceInPixels, 0));

        recycler_view.setAdapter(foreignStyleAdapter);

        initResultView();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Reads the extras, lays out the title bar, builds dialogs, then either shows the paywall or
     * starts loading the first style.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        mEntrance = intent.getStringExtra("extra_entrance");

        mFaceBean = getIntent().getParcelableExtra("extra_foreign_result_bean");

        // Dereferences the bean directly; a launch without the extra would fail here.
        gender = mFaceBean.getGender();

        StatusBarUtil.setTransparent(this);
        //获取状态栏高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);

        // The status bar is made transparent, so the title bar gets a top margin equal to the
        // status bar height to sit below it and not under it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();

        layoutParams.setMargins(0, statusBarHeight, 0, 0);

        mTitleBar.setLayoutParams(layoutParams);

        mTitleBar.setTitle(getResources().getString(R.string.home_foreign_title));
        mTitleBar.setBackImage(R.drawable.result_back_icon);

        mTitleBar.setOnClickBackListener(new TitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                updateClose();
            }
        });

        initDialog();

        // Without a subscription the overlay covers the result, share is hidden and nothing is
        // requested; with one, share is shown and style 0 is requested at once.
        if (!PurchaseFlow.Companion.hasSubscription(this)) {
            mSubsBg.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.GONE);
            EventTracker.track("subs_shade_show", mEntrance, null, null);
        } else {
            mSubsBg.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.VISIBLE);
            initDownLoad();
        }

        EventTracker.track("foreign_result_appear");
    }

    /**
     * Handles the subscribe screen started with request code 10003. Only an extra value of 1
     * counts as success: it removes the overlay, sets result flag 3 for the caller and starts the
     * first download; any other value or a null intent leaves the paywall up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (10003 == requestCode) {
            if (data != null) {
                int result = data.getIntExtra("extra_result_code_subs_suss", 0);
                if (result == 1) {
                    mSubsBg.setVisibility(View.GONE);
                    mShareBtn.setVisibility(View.VISIBLE);

                    Intent intent = new Intent();
                    intent.putExtra("extra_result_code_future_finish_or_not", 3);
                    setResult(10002, intent);

                    initDownLoad();

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Three cases, checked in order. Example: the first tap on style 2 finds isAlreadyLoaded[2]
     * false, so it shows the loader and requests style 2; after success a second tap finds the
     * flag true and bitmapArr[2] set, and just shows it. If the flag is true but the slot is null,
     * such as style 0 before any request or a failed decode, the file is decoded again.
     */
    @Override
    public void onItemClick(int position) {
        // Updated before any request, so a later failure retry and getSelectBitmap both follow the
        // latest tap.
        mPosition = position;
        if (isAlreadyLoaded[position] && bitmapArr[position] != null) {
            mForeignImage.setImageBitmap(bitmapArr[position]);
        } else if (isAlreadyLoaded[position]) {
            instanceBitmap(position);
        } else {
            mLoadingDialog.show();

            mPresenter.startRecognize(position, gender, ethnicityArr[position], AppConstants.RAW_IMAGE_PATH, savePathArr[position]);
        }

        //显示祖籍信息
        mTvBornCountry.setText(getString(bornCountryArr[position]));
    }

    /**
     * Back is consumed, with true returned, so the activity closes only when RateChecker calls
     * finish, which sets result flag 4.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            RateChecker.shouldShowRate(this, new Finishable() {
                @Override
                public void finish() {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_code_future_finish_or_not", 4);
                    setResult(10002, intent);
                    ForeignResultActivity.this.finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same exit as back, plus a tracking event once the rate check lets the activity close.
     */
    @OnClick(R.id.review)
    void review() {
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                Intent intent = new Intent();
                intent.putExtra("extra_result_code_future_finish_or_not", 4);
                setResult(10002, intent);
                ForeignResultActivity.this.finish();
                EventTracker.track("foreign_reset_click");
            }
        });
    }

    private void shareFile(String fileName) {
        String fileFullPath = AppDirectories.INSTANCE.getImageCacheDir() + fileName + ".jpg";

        Uri pathUri = null;

        File shareFile = new File(fileFullPath);

        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Intent shareIntent = new Intent(Intent.ACTION_VIEW);

            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            pathUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.dorridex.me.palmreader.fileProvider", shareFile);

            shareIntent.setDataAndType(pathUri, "application/vnd.android.package-archive");

            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri);

            shareIntent.setType("image/*");

            intent = Intent.createChooser(shareIntent, this.getResources().getString(R.string.share));

        } else {

            pathUri = Uri.fromFile(shareFile);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
            shareIntent.setType("image/*");

            intent = Intent.createChooser(shareIntent, this.getResources().getString(R.string.share));
        }

        this.startActivity(intent);

    }

    /**
     * After the rate check, asks for storage read and write permission and saves the selected
     * style's bitmap under a timestamp name. The tracking event fires on every tap, before the
     * permission result.
     */
    @OnClick(R.id.download)
    void saveImage() {

        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                AndPermission.with(ForeignResultActivity.this)
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .rationale(new Rationale<List<String>>() {
                            @Override
                            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                                Logger.e("jdoe", "WRITE_EXTERNAL_STORAGE showRationale");
                                if (isSaving) {
                                    return;
                                }
                                executor.execute();
                            }
                        })
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Logger.e("jdoe", "WRITE_EXTERNAL_STORAGE onGranted");
                                // The name is 14 digits, year down to second, so two saves within
                                // the same second get the same name.
                                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));

                                // Nothing to save until the selected style's bitmap has been
                                // decoded.
                                if (getSelectBitmap() == null) {
                                    return;
                                }

                                if (isSaving) {
                                    return;
                                }

                                // Raised around the write so that permission callbacks arriving
                                // during it return early; lowered afterwards whether the save
                                // succeeded or failed.
                                isSaving = true;

                                if (ImageUtils.saveImage(ForeignResultActivity.this, getSelectBitmap(), fileName)) {
                                    ToastUtils.showText(getResources().getString(R.string.result_image_save_succ));
                                } else {
                                    ToastUtils.showText(getResources().getString(R.string.result_image_save_failed));
                                }

                                isSaving = false;

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Logger.e("jdoe", "WRITE_EXTERNAL_STORAGE onDenied");
                                if (isSaving) {
                                    return;
                                }

                                // The settings dialog appears only for a permanent denial; a plain
                                // denial does nothing, so the next tap can ask again.
                                if (AndPermission.hasAlwaysDeniedPermission(ForeignResultActivity.this, data)) {
                                    mPermitDialog.show();
                                }
                            }
                        })
                        .start();
            }
        });
        EventTracker.track("foreign_save_click");

    }

    /**
     * Same permission flow as saveImage, but the bitmap is written under a timestamp name and then
     * handed to shareFile; a failed write shows nothing.
     */
    @OnClick(R.id.share)
    void share() {
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                AndPermission.with(ForeignResultActivity.this)
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .rationale(new Rationale<List<String>>() {
                            @Override
                            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                                if (isSaving) {
                                    return;
                                }
                                executor.execute();
                            }
                        })
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {

                                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));

                                if (getSelectBitmap() == null) {
                                    return;
                                }

                                isSaving = true;

                                if (ImageUtils.saveImage(ForeignResultActivity.this, getSelectBitmap(), fileName)) {
                                    shareFile(fileName);
                                }

                                isSaving = false;
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                if (AndPermission.hasAlwaysDeniedPermission(ForeignResultActivity.this, data)) {
                                    if (isSaving) {
                                        return;
                                    }
                                    mPermitDialog.show();
                                }
                            }
                        })
                        .start();
            }
        });
        EventTracker.track("foreign_share_click");
    }

    /**
     * Closes with result flag 3, both from the overlay's close button and from the title bar back
     * arrow.
     */
    @OnClick(R.id.subs_update_close)
    void updateClose() {
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                Intent intent = new Intent();
                intent.putExtra("extra_result_code_future_finish_or_not", 3);
                setResult(10002, intent);
                ForeignResultActivity.this.finish();
            }
        });
    }

    /**
     * Opens the in-app subscribe screen with request code 10003, which onActivityResult watches
     * for success.
     */
    @OnClick(R.id.btn_sub_update)
    void subsUpdate() {
        Intent intent = new Intent();
        intent.setClass(this, SubscribeInnerActivity.class);
        intent.putExtra("extra_entrance", "foreign");
        intent.putExtra("extra_inner_subs_type", 2);
        startActivityForResult(intent, 10003);
        EventTracker.track("subs_shade_click", "foreign", null, null);
    }

    /**
     * Marks the style loaded so later taps skip the request. On the very first style 0 result the
     * raw photo is hidden and the compare button appears; later results keep the current view
     * state.
     */
    @Override
    public void showRecognizeSucc(int position) {
        isAlreadyLoaded[position] = true;

        if (position == 0 && mEgyptBitmap == null) {
            mForeignRawImage.setVisibility(View.INVISIBLE);
            mForeignImageChange.setVisibility(View.VISIBLE);
        }
        Logger.d("foreign_recognize", position + "showRecognizeSucc");
        instanceBitmap(position);

    }

    /**
     * Null while the selected style has no decoded result, which save and share check for.
     */
    public Bitmap getSelectBitmap() {
        return bitmapArr[mPosition];
    }

    @Override
    public void showRecognizeFail() {
        // The loader is dismissed so the failure dialog is the only prompt on screen.
        mLoadingDialog.dismiss();
        mFailDialog.show();

        Logger.d("foreign_recognize", "showRecognizeFail");

        // The listeners are set again on every failure. Retry requests the selected style, the
        // one that failed.
        mFailDialog.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFailDialog.dismiss();
                mLoadingDialog.show();

                mPresenter.startRecognize(mPosition, gender, ethnicityArr[mPosition], AppConstants.RAW_IMAGE_PATH, savePathArr[mPosition]);
            }
        });

        mFailDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFailDialog.dismiss();
                // Cancel leaves the result screen entirely instead of staying with an empty image.
                returnToScanActivity();
            }
        });
    }
}
