/*
 * Settings screen that opens the feedback form, the terms and privacy pages in a browser, and the
 * subscription screen. initView sizes the status-bar spacer, sets the title, hides the
 * subscription promotion for users who already subscribe, and records a visit event. Each click
 * handler starts one destination.
 */
package com.dorridex.me.palmreader.main.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.base.BaseActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.main.subscribe.SubscribeActivity;
import com.dorridex.me.palmreader.util.AppDirectories;
import com.dorridex.me.palmreader.util.StoreUtils;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.widget.TitleBar;
import com.dorridex.me.palmreader.billing.PurchaseFlow;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.top_space)
    View mTopSpace;
    @BindView(R.id.iv_top)
    ImageView mIvTop;

    @BindView(R.id.subs_try_free)
    RelativeLayout mSubsTryFree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        setTheme(R.style.AppTheme);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // As on the feedback screen, the spacer takes the status bar height because the bar has
        // been made transparent.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTopSpace.getLayoutParams();
        lp.height = statusBarHeight;
        mTopSpace.setLayoutParams(lp);
        mTitleBar.setTitle(getResources().getString(R.string.setting_title));
        // The top image and the free-trial row are hidden together, so a subscriber sees neither.
        if (PurchaseFlow.Companion.hasSubscription(this)) {
            mIvTop.setVisibility(View.GONE);
            mSubsTryFree.setVisibility(View.GONE);
        }
        EventTracker.track("setting_click");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.rly_feedback)
    void feedback() {
        startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
    }

    @OnClick(R.id.rly_term)
    void termOfUse() {
        // Both document links go through the same browser helper and differ only in the URL they
        // take from AppDirectories.
        StoreUtils.openInBrowser(this, AppDirectories.INSTANCE.getUserAgreementUrl());
    }

    @OnClick(R.id.rly_privacy)
    void privacy() {
        StoreUtils.openInBrowser(this, AppDirectories.INSTANCE.getPrivacyPolicyUrl());
    }

    @OnClick(R.id.subs_try_free)
    void subs() {
        Intent intent = new Intent(this,SubscribeActivity.class);
        // SubscribeActivity.readEntrance reads this "extra_entrance" value, "setting" here, and
        // passes it with each of its tracking events to record which screen opened it.
        intent.putExtra("extra_entrance","setting");
        startActivity(intent);
    }

}
