/*
 * Shows a palm reading result: three score bars and three expandable text sections, filled from a
 * HandReport passed in the launching intent. initView reads the intent extras, moves the title bar
 * below a translucent status bar, and shows a subscription overlay when PurchaseFlow reports no
 * subscription. initData then fills the views from the same report, so it must run after initView.
 * The overlay's button opens SubscribeInnerActivity with request code 10003, and onActivityResult
 * hides the overlay when that screen reports success. The close button, the title bar's back arrow
 * and the back key all go through RateChecker, and the activity finishes only through its
 * Finishable callback.
 */
package com.dorridex.me.palmreader.main.result;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.rate.Finishable;
import com.dorridex.me.palmreader.rate.RateChecker;
import com.dorridex.me.palmreader.base.BaseActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.billing.PurchaseFlow;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.main.result.bean.HandReport;
import com.dorridex.me.palmreader.main.subscribe.SubscribeInnerActivity;
import com.dorridex.me.palmreader.widget.CusExpandLayout;
import com.dorridex.me.palmreader.widget.CusTitlePb;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;
import com.dorridex.me.palmreader.widget.TitleBar;

public class HandResultActivity extends BaseActivity {

    @BindView(R.id.btn_sub_update)
    Button mSubUpdateBtn;
    @BindView(R.id.subs_bg)
    RelativeLayout mSubsBg;
    @BindView(R.id.subs_update_close)
    RippleRelativeLayout mSubsUpdateClose;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.head_pb)
    CusTitlePb mHeadBar;
    @BindView(R.id.heart_pb)
    CusTitlePb mHeartBar;
    @BindView(R.id.life_pb)
    CusTitlePb mLifeBar;
    /**
     * Set from the intent in initView and read by initData, so it is null until initView has run.
     */
    HandReport mHandReport;

    /**
     * Entrance value from the extra_entrance extra, used only as the source on the overlay-shown
     * event; it is null when the extra is absent.
     */
    private String mEntrance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hand_result;
    }

    @Override
    protected void initData() {
        // Each line uses the same title string on its score bar and on its expandable section, so
        // the two views stay paired by name.
        mHeartBar.setTitleAndProgress(getResources().getString(R.string.result_heart_line),mHandReport.getHeart_score());
        mHeadBar.setTitleAndProgress(getResources().getString(R.string.result_head_line),mHandReport.getHead_score());
        mLifeBar.setTitleAndProgress(getResources().getString(R.string.result_life_line),mHandReport.getLife_score());

        CusExpandLayout heart = findViewById(R.id.cusExpandLayout_heart);
        CusExpandLayout head = findViewById(R.id.cusExpandLayout_head);
        CusExpandLayout life = findViewById(R.id.cusExpandLayout_life);
        heart.setIcon(R.drawable.hand_result_heart_line);
        head.setIcon(R.drawable.hand_result_head_line);
        life.setIcon(R.drawable.hand_result_life_line);
        heart.setTitleAndText(getResources().getString(R.string.result_heart_line),mHandReport.getHeart_line());
        head.setTitleAndText(getResources().getString(R.string.result_head_line),mHandReport.getHead_line());
        life.setTitleAndText(getResources().getString(R.string.result_life_line),mHandReport.getLife_line());


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // The intent must carry a HandReport under extra_hand_result, because the report is
        // dereferenced on the next line and again in initData.
        mHandReport = intent.getExtras().getParcelable("extra_hand_result");
        mEntrance = intent.getStringExtra("extra_entrance");
        Logger.log(mHandReport.getHead_line());

        // A translucent status bar lets content start underneath it, so the title bar gets a top
        // margin equal to the status bar height: a 63 px status bar pushes the bar down 63 px. The
        // cast only works if the title bar's parent gives it margin layout params.
        StatusBarUtil.setTranslucent(this);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        mTitleBar.setLayoutParams(params);
        mTitleBar.setTitle(getResources().getString(R.string.result_recognize_hand));
        mTitleBar.setBackImage(R.drawable.result_back_icon);
        mTitleBar.setOnClickBackListener(new TitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                updateClose();
            }
        });

        // Without a subscription the result stays covered by the overlay; with one, the plain
        // result-shown event is logged instead.
        if (!PurchaseFlow.Companion.hasSubscription(this)) {
            mSubsBg.setVisibility(View.VISIBLE);

            EventTracker.track("subs_shade_show",mEntrance,null,null);
        } else {
            EventTracker.track("palm_result_appear");
            mSubsBg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the subscription screen's result is handled, and resultCode is ignored. Success is
        // read from the extra, and a missing extra reads as 0, which leaves the overlay shown.
        if(10003 == requestCode){
            if(data!=null) {
                int extra = data.getIntExtra("extra_result_code_subs_suss",0);
                if (extra == 1) {
                    mSubsBg.setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_sub_update)
    void subsUpdate(){
        Intent intent = new Intent();
        intent.setClass(this, SubscribeInnerActivity.class);
        // Type 0 and entrance palm are passed on, and the click event is also tagged palm rather
        // than with mEntrance.
        intent.putExtra("extra_inner_subs_type",0);
        intent.putExtra("extra_entrance","palm");
        startActivityForResult(intent,10003);

        EventTracker.track("subs_shade_click","palm",null,null);
    }

    @OnClick(R.id.subs_update_close)
    void updateClose(){
        // RateChecker decides whether to prompt first; the activity closes only when it calls back
        // finish().
        RateChecker.shouldShowRate(this, new Finishable() {
            @Override
            public void finish() {
                HandResultActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
               // The back key skips super.onKeyDown and returns false, sending the user through
               // the same rate check as the close button.
               RateChecker.shouldShowRate(this, new Finishable() {
                      @Override
                      public void finish() {
                          HandResultActivity.this.finish();
                      }
               });
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
