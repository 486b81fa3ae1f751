/*
 * Subscription screen that plays a video, offers monthly and yearly plans, and starts a purchase,
 * a restore check or an exit dialog. initView fills the labels with fallback prices and selects
 * the yearly plan; initData then asks a billing presenter for store prices and rewrites the labels
 * when they arrive. Each purchase or restore query creates a new PurchaseFlow, whose results
 * return through onPurchased or onNotSubscribed. The restoring flag and the pendingSkus queue
 * decide whether a result belongs to a restore or to a new purchase, and a success records the
 * purchase and moves on to MainActivity.
 */
package com.dorridex.me.palmreader.main.subscribe;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.base.BaseActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.baseInfo.bean.OrderBean;
import com.dorridex.me.palmreader.billing2.SubscriptionPresenter;
import com.dorridex.me.palmreader.main.MainActivity;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.params.UserBean;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;
import com.dorridex.me.palmreader.util.AppDirectories;
import com.dorridex.me.palmreader.util.AppUtils;
import com.dorridex.me.palmreader.util.StoreUtils;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.widget.LinkSpan;
import com.dorridex.me.palmreader.widget.SubscribeCheckButton;
import com.dorridex.me.palmreader.widget.SubscribeVideoView;
import com.dorridex.me.palmreader.widget.dialog.SubscribeTryDialog;
import com.dorridex.me.palmreader.billing.PurchaseFlow;
import com.dorridex.me.palmreader.billing.SubscriptionStore;
import com.dorridex.me.billing.model.Purchase;
import com.dorridex.me.billing.model.SkuDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener, PurchaseFlow.PurchaseListener {
    @BindView(R.id.btn_go)
    RelativeLayout mBtnGo;
    @BindView(R.id.vedio_view)
    SubscribeVideoView mVedioView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.sub_btn_month)
    SubscribeCheckButton mSubBtnMonth;
    @BindView(R.id.sub_btn_year)
    SubscribeCheckButton mSubBtnYear;
    @BindView(R.id.sub_rule)
    TextView mSubRule;
    @BindView(R.id.tv_subscribed)
    TextView mTvSubscribe;
    @BindView(R.id.iv_subscribe_close)
    ImageView mSubClose;
    /**
     * The free and continue labels sit inside the go button and are looked up from it in initView
     * rather than bound.
     */
    private TextView freeView;
    private TextView continueView;
    private String videoPath;
    /**
     * Holds the most recent PurchaseFlow only; every purchase or restore query replaces it, and
     * onActivityResult forwards to whichever one is current.
     */
    private PurchaseFlow payHelper;
    private SubscriptionPresenter billingManager;
    /**
     * True from a restore tap until an owned sku is found or the restore queue runs out; it makes
     * onPurchased skip the order upload and the trial events.
     */
    private boolean restoring = false;
    private ObjectAnimator buttonAnimator;
    private String entrance;

    /**
     * Stays null until the close icon is first tapped; whether it is showing decides which
     * tracking event names a purchase uses.
     */
    private SubscribeTryDialog exitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void initView() {

        StatusBarUtil.setTransparent(this);

        continueView = mBtnGo.findViewById(R.id.tv_continue);
        freeView = mBtnGo.findViewById(R.id.tv_free);
        continueView.setText(getString(R.string.subscribe_btn_go_title));
        freeView.setText(getString(R.string.subscribe_btn_go_content));

        // The process name fills the package part of an android.resource URI for the raw video; in
        // the app's default process the two are the same.
        videoPath = "android.resource://" + AppUtils.getCurrentProcessName(this) + "/raw/subscribe_launch";
        mVedioView.setVideoPath(videoPath);
        mTvTitle.setText(getString(R.string.subscribe_launch_title));
        // MONTH_PRICE and YEAR_PRICE fill the format strings until queryPrices supplies store
        // prices, and they remain if none arrive.
        mSubBtnMonth.setLabels(String.format(getString(R.string.subscribe_btn_month), MONTH_PRICE), getString(R.string.subscribe_btn_go_content));
        mSubBtnYear.setLabels(getString(R.string.subscribe_btn_year_title), String.format(getString(R.string.subscribe_btn_year_content), YEAR_PRICE));

        mTvSubscribe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvSubscribe.setText(getString(R.string.subscribe_btn_subscribed));
        mSubRule.setText(getString(R.string.subscribe_rules));

        setupRuleLinks();
        readEntrance();

        //默认选中年费
        mSubBtnYear.setChecked(true);
        mSubBtnMonth.setChecked(false);
        // The shake repeats without end; onDestroy cancels it.
        startButtonAnimation();
    }

    private void setupRuleLinks() {
        String matchPrivacy = getString(R.string.subscribe_rules_match_privacy);
        String matchTerms = getString(R.string.subscribe_rules_match_terms);
        // The phrases and the spans are listed in the same order, privacy then terms, so each
        // phrase sits at the same index as its span.
        String[] matches = new String[]{matchPrivacy, matchTerms};

        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StoreUtils.openInBrowser(SubscribeActivity.this, AppDirectories.INSTANCE.getPrivacyPolicyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass applies the link colour and underline; the lines after it replace
                // the colour and add fake bold, keeping the underline.
                super.updateDrawState(ds);
                ds.setColor(0xB31E1D1D);
                ds.setFakeBoldText(true);
            }
        };

        ClickableSpan spanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                StoreUtils.openInBrowser(SubscribeActivity.this, AppDirectories.INSTANCE.getUserAgreementUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xB31E1D1D);
                ds.setFakeBoldText(true);
            }
        };

        ClickableSpan[] spans = new ClickableSpan[]{spanPrivacy, spanTerms};

        LinkSpan.bindLinks(mSubRule, getString(R.string.subscribe_rules), matches, spans);
    }

    /**
     * Yearly wins whenever it is checked; monthly is chosen only when yearly is not, and with
     * neither checked the yearly sku is returned, so a sku is always returned.
     */
    @NonNull
    private String getSelectedSku() {
        if (mSubBtnYear.isPlanChecked()) {
            return  getYearlySku();
        } else if (mSubBtnMonth.isPlanChecked()) {
            return "com.futureme.monthly";
        } else {
            return getYearlySku();
        }
    }

    private String getYearlySku() {
        return "com.futureme.yearly";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only billing results are forwarded, and only once a PurchaseFlow exists. A new one is
        // created for every purchase or restore query, so the most recent one receives the result.
        if (requestCode == PurchaseFlow.Companion.getRequestCode() && payHelper != null) {
            payHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void initData() {
        queryPrices();
    }

    /**
     * Fallback display prices, used until the store reports real ones.
     */
    private static String MONTH_PRICE = "US$29.99";
    private static String YEAR_PRICE = "US$95.99";

    private void queryPrices() {

        // The same list both drives the price request and is walked in order, monthly then yearly,
        // when the prices come back.
        List<String> skuList = new ArrayList<>();
        skuList.add("com.futureme.monthly");
        skuList.add("com.futureme.yearly");

        billingManager = new SubscriptionPresenter(MyApp.getInstance(),new SubscriptionPresenter.SubscriptionCallback() {
            @Override
            public void onProductsLoaded(int responseCode, Map<String, SkuDetail> detailMap) {
                Logger.info("subs", "商品价格：成功");

                // When the map is null, or a sku is missing or has an empty price, that label
                // keeps its fallback price and only a log line is written.
                if (detailMap != null) {
                    for (int n = 0; n < skuList.size();n++) {
                        SkuDetail skuDetail = detailMap.get(skuList.get(n));

                        if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getPrice())) {
                            Logger.info("subs", "商品价格 " + skuList.get(n) + ":" + skuDetail.getPrice());


                            if (skuList.get(n)=="com.futureme.monthly") {
                                // These checks skip the update when the bound views have already
                                // been cleared by the time the callback runs.
                                if (mSubBtnMonth != null) {
                                    mSubBtnMonth.setLabels(String.format(getString(R.string.subscribe_btn_month), skuDetail.getPrice()), getString(R.string.subscribe_btn_go_content));
                                }
                            } else if (skuList.get(n)=="com.futureme.yearly") {
                                if (mSubBtnYear != null) {
                                    mSubBtnYear.setLabels(getString(R.string.subscribe_btn_year_title), String.format(getString(R.string.subscribe_btn_year_content), skuDetail.getPrice()));
                                }
                            }

                        } else {
                            Logger.info("subs", "商品价格 " + skuList.get(n) + "无价格");
                        }
                    }
                }

            }

            @Override
            public void onSubscribeFailed(String sku, int err) {
                Logger.error("subs", "商品价格：失败");
            }
        },0);

        billingManager.subscribe(skuList,
                true,
                "com.futureme.yearly");
    }

    /**
     * Restore queue: the head is the sku being checked, and checkNextSku removes it once the check
     * reports the sku is not owned.
     */
    private List<String> pendingSkus = new ArrayList<>();

    /**
     * Sends the order id with the local time in milliseconds; the result is only logged and
     * nothing is retried.
     */
    private void uploadOrder(String orderId) {
        OrderBean orderBean = new OrderBean(orderId, System.currentTimeMillis());
        ApiService apiService = RetrofitClient.getStatRetrofit().create(ApiService.class);
        apiService.submitGoogleOrder(UserBean.getMobileParm(), orderBean)
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        Logger.info("subs", "orderBean update succ");
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        Logger.error("subs", "orderBean update fail");
                    }
                });
    }

    /**
     * Drops the head, which was just reported as not owned, and queries the new head. For example,
     * [monthly, yearly] becomes [yearly] and yearly is queried; after yearly is reported, the list
     * is [] and nothing more is queried.
     */
    private void checkNextSku() {
        if (pendingSkus.size() > 0) {
            pendingSkus.remove(0);
        }

        if (pendingSkus.size() > 0) {
            queryOwnedSku(pendingSkus.get(0));
        }
    }

    @Override
    public void onPurchased(int responseCode, Purchase purchase, int i, boolean fromMemoryCach) {
        Logger.info("subs", "检测完成，商品" + purchase.getProductId() + "已订阅, 当前订单号：" + purchase.getOrderId());
        // The purchase is stored with the Android ID before any branching, so restores and new
        // purchases both record it.
        SubscriptionStore.Companion.getInstance().recordPurchase(this, purchase.getProductId(),AppUtils.getAndroidId(this));

        if (restoring) {
            restoring = false;

        } else {
            uploadOrder(purchase.getOrderId());
            // A purchase made while the exit dialog is showing is tracked as a persuade event, and
            // the dialog is closed on the way out; the return prevents goMain from running a
            // second time.
            if (exitDialog != null && exitDialog.isShowing()) {
                EventTracker.track("persuade_free_try_succ", entrance, getSelectedSku(), purchase.getOrderId());
                dismissExitAndGoMain();
                return;
            }

            EventTracker.track("free_try_succ", entrance, getSelectedSku(), purchase.getOrderId());
        }
        goMain();
    }

    @Override
    public void onNotSubscribed(int responseCode, String sku, int err,boolean fromMemory) {
        Logger.info("subs", "检测完成，商品" + sku + "没有订阅");

        // This runs on every not-owned report, not only during a restore; the restore ends with a
        // toast once the queue is empty.
        checkNextSku();

        if (restoring) {
            if (pendingSkus.size() == 0) {
                restoring = false;
                ToastUtils.showText("不是 vip");
            }

        }
    }

    /**
     * Checks ownership of one sku through a new PurchaseFlow; the local one-item list is separate
     * from the pendingSkus field.
     */
    void queryOwnedSku(String sku) {

        List<String> pendingSkus = new ArrayList<>();
        pendingSkus.add(sku);

        payHelper = new PurchaseFlow(this, this, 0);
        payHelper.setProductId(sku);
        payHelper.queryProducts(pendingSkus, true);
    }

    public void startButtonAnimation() {
        // A 150 ms move between -5 and 5 pixels on the x axis that reverses each cycle gives a
        // constant shake of the go button.
        buttonAnimator = ObjectAnimator.ofFloat(mBtnGo, "translationX", -5, 5);
        buttonAnimator.setDuration(150);
        buttonAnimator.setRepeatMode(ValueAnimator.REVERSE);
        buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        buttonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        buttonAnimator.start();
    }


    @Override
    public void onClick(View v) {
        Logger.info("cqw", v.getId() + "");
    }

    @OnClick(R.id.tv_subscribed)
    void checkSubccribed() {

        // The flag is set before the first query so that its result is handled as a restore step.
        restoring = true;

        pendingSkus.add("com.futureme.monthly");
        pendingSkus.add("com.futureme.yearly");

        queryOwnedSku(pendingSkus.get(0));

        EventTracker.track("restore_click", entrance, null, null);
    }

    @OnClick(R.id.iv_subscribe_close)
    void closeClick() {
        // A new dialog is built on each tap and given the entrance value for its own use.
        exitDialog = new SubscribeTryDialog(this,entrance);
        exitDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExitAndGoMain();
            }
        });

        exitDialog.setFreeTryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPersuadeTrial();
            }
        });
        exitDialog.show();
    }


    @OnClick(R.id.btn_go)
    void goBtnClick() {
        String sku = getSelectedSku();

        // Every tap builds a fresh PurchaseFlow, which becomes the one onActivityResult forwards to.
        payHelper = new PurchaseFlow(this, this, 0);
        // The selected plan is read at tap time, so a change of choice just before the tap is
        // respected.
        payHelper.queryProduct(sku);

        EventTracker.track(exitDialog != null && exitDialog.isShowing() ? "persuade_free_try_click" : "free_try_click",
                entrance, getSelectedSku(), null);
    }

    @OnClick(R.id.sub_btn_month)
    void monthBtnClick() {
        // The two plan buttons act as a pair: each handler checks one and unchecks the other.
        mSubBtnMonth.setChecked(true);
        mSubBtnYear.setChecked(false);
    }

    @OnClick(R.id.sub_btn_year)
    void yearBtnClick() {
        mSubBtnMonth.setChecked(false);
        mSubBtnYear.setChecked(true);
        Logger.info("subs", "是否为vip：" + PurchaseFlow.Companion.hasSubscription(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed; the page is left through its own buttons
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and the endless animator stopped before the activity is torn
        // down.
        if (billingManager != null) {
            billingManager.dispose();
        }
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        super.onDestroy();
    }

    void startPersuadeTrial() {
        // The dialog's trial always offers the yearly plan, whatever plan is selected on the page.
        String sku = getYearlySku();

        payHelper = new PurchaseFlow(this, this, 0);
        payHelper.queryProduct(sku);
        EventTracker.track("persuade_free_try_click", entrance, sku, null);
    }

    private void dismissExitAndGoMain() {
        // Precondition: exitDialog is not null; both callers reach this only after closeClick has
        // created it.
        exitDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(SubscribeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goMain() {
        Intent intent = new Intent();
        intent.setClass(SubscribeActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from MainActivity does not return to it.
        finish();
    }

    private void readEntrance() {
        // entrance is null when the starting intent has no extra, and that null is passed on to
        // every tracking call.
        entrance = getIntent().getStringExtra("extra_entrance");
        EventTracker.track("subs_show", entrance, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity's visibility: it resumes here and pauses in onPause.
        mVedioView.resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVedioView.pause();
    }

    @Override
    protected void initListener() {
    }

}
