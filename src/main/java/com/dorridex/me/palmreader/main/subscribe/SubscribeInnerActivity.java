/*
 * Shows a subscription offer: a video and title picked by an intent extra, a monthly and a yearly
 * plan button with yearly preselected, and a go button that starts a store purchase for the
 * checked plan. On start it asks the store for prices and replaces the hard-coded default labels
 * with them. Purchase outcomes come back through the PurchaseFlow.PurchaseListener callbacks, and
 * onActivityResult must hand the flow's request code to the current PurchaseFlow for them to
 * arrive. A restore link checks the monthly and yearly products one at a time through a queue and
 * a restoring flag. The close icon opens a dialog offering a yearly trial. Any success sets result
 * 10003 and finishes.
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
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.billing.model.Purchase;
import com.dorridex.me.billing.model.SkuDetail;
import com.dorridex.me.palmreader.billing.PurchaseFlow;
import com.dorridex.me.palmreader.billing.SubscriptionStore;
import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.base.BaseActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.baseInfo.bean.OrderBean;
import com.dorridex.me.palmreader.billing2.SubscriptionPresenter;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.api.ApiService;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeInnerActivity extends BaseActivity implements PurchaseFlow.PurchaseListener {

  /**
   * These defaults appear on the plan buttons until the store price query returns a price. They
   * are not final and are used only in initView.
   */
  private static String MONTH_PRICE = "US$29.99";
  private static String YEAR_PRICE = "US$95.99";
  @BindView(R.id.vedio_view) SubscribeVideoView mVedioView;
  @BindView(R.id.tv_title) TextView mTvTitle;
  @BindView(R.id.sub_btn_month) SubscribeCheckButton mSubBtnMonth;
  @BindView(R.id.sub_btn_year) SubscribeCheckButton mSubBtnYear;
  @BindView(R.id.btn_go) RelativeLayout mBtnGo;
  @BindView(R.id.tv_subscribed) TextView mTvSubscribe;
  @BindView(R.id.sub_rule) TextView mSubRule;
  @BindView(R.id.iv_subscribe_close) ImageView mSubClose;
  private TextView continueText;
  private TextView freeText;
  private String videoPath;
  private String titleText;
  private PurchaseFlow purchaseHelper;
  private SubscriptionPresenter billingClient;
  private String entrance;
  private SubscribeTryDialog subscribeDialog;
  /**
   * Queue of product ids for the restore check. The head is the id currently being checked;
   * removePendingSku pops it and starts the next one.
   */
  private ArrayList pendingSkus = new ArrayList();
  /**
   * True while a restore check runs. onPurchased then treats the purchase as restored, with no
   * order upload and no tracking event, and clears the flag. onNotSubscribed clears it once the
   * queue runs dry.
   */
  private boolean restoring = false;

  /**
   * Sets videoPath and titleText from the screen type: 0, 1 and 2 each pick their own raw video
   * and title string. Any other value falls back to the type-0 pair; for example, type 5 plays
   * subscribe_hand with the palm scanner title.
   */
  private void applyVideoType(int type) {
    switch (type) {
      case 0:
        videoPath = "android.resource://" + getPackageName() + "/raw/subscribe_hand";
        titleText = getString(R.string.subs_palm_scanner);
        break;
      case 1:
        videoPath = "android.resource://" + getPackageName() + "/raw/subscribe_future";
        titleText = getString(R.string.subs_aging_shutter);
        break;
      case 2:
        videoPath = "android.resource://" + getPackageName() + "/raw/subscribe_foreign";
        titleText = getString(R.string.subs_exotic_look);
        break;
      default:
        videoPath = "android.resource://" + getPackageName() + "/raw/subscribe_hand";
        titleText = getString(R.string.subs_palm_scanner);
        break;
    }
  }

  /**
   * Sends the order id with the current time to the statistics endpoint without waiting. The
   * outcome is only logged, so a failed upload does not stop the activity from finishing with
   * success.
   */
  private void uploadOrder(String orderId) {
    final OrderBean orderBean = new OrderBean(orderId, System.currentTimeMillis());

    ApiService apiService = RetrofitClient.getStatRetrofit().create(ApiService.class);
    apiService.submitGoogleOrder(UserBean.getMobileParm(), orderBean)
        .enqueue(new Callback<ResponseDTO>() {
          @Override public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
            Logger.debug("subs", "orderBean update succ");
          }

          @Override public void onFailure(Call<ResponseDTO> call, Throwable t) {
            Logger.error("subs", "orderBean update fail");
          }
        });
  }

  /**
   * Returns yearly when the year button is checked, monthly when only the month button is checked,
   * and yearly when neither is. The initial value keeps the result non-null in every case.
   */
  @NonNull private String getCheckedSku() {
    String sku = "com.futureme.yearly";
    if (mSubBtnYear.isPlanChecked()) {
      sku = "com.futureme.yearly";
    }else if(mSubBtnMonth.isPlanChecked()){
      sku = "com.futureme.monthly";
    }
    return sku;
  }

  private String getYearlySku() {
    return "com.futureme.yearly";
  }

  /**
   * Only reached from the dialog's close listener, so subscribeDialog is set. The activity
   * finishes without a result.
   */
  private void dismissDialogAndFinish() {
    subscribeDialog.dismiss();
    finish();
  }

  /**
   * Sets the success result before finishing so the caller receives it. This is used when a
   * purchase completes while the trial dialog is open.
   */
  private void dismissDialogAndPay() {
    setResultSuccess();
    subscribeDialog.dismiss();
    finish();
  }

  private void finishWithSuccess() {
    setResultSuccess();
    finish();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_subscribe;
  }

  @Override protected void initListener() {

  }

  /**
   * Kept in a field so onDestroy can cancel the infinitely repeating animation.
   */
  private ObjectAnimator buttonAnimator;

  @Override protected void initView() {

    // Missing extra defaults to 0, the palm scanner video.
    int inputType = getIntent().getIntExtra("extra_inner_subs_type", 0);
    // Must run before setVideoPath and setText below, because it is what fills videoPath and
    // titleText.
    applyVideoType(inputType);

    StatusBarUtil.apply(this);
    continueText = mBtnGo.findViewById(R.id.tv_continue);
    freeText = mBtnGo.findViewById(R.id.tv_free);
    continueText.setText(getString(R.string.subscribe_btn_go_title));
    freeText.setText(getString(R.string.subscribe_btn_go_content));
    mVedioView.setVideoPath(videoPath);
    mTvTitle.setText(titleText);
    // The default price is inserted into the format string. querySkuPrices later rebuilds the same
    // labels with the store price.
    mSubBtnMonth.setLabels(String.format(getString(R.string.subscribe_btn_month), MONTH_PRICE),
        getString(R.string.subscribe_btn_go_content));
    mSubBtnYear.setLabels(getString(R.string.subscribe_btn_year_title),
        String.format(getString(R.string.subscribe_btn_year_content), YEAR_PRICE));
    mTvSubscribe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    mTvSubscribe.setText(getString(R.string.subscribe_btn_subscribed));
    mSubRule.setText(getString(R.string.subscribe_rules));
    // Yearly is checked first, which matches getCheckedSku's fallback, so the go button buys
    // yearly unless the user taps monthly.
    mSubBtnYear.setChecked(true);
    mSubBtnMonth.setChecked(false);
    setupRuleLinks();
    // Fills entrance, which every later tracking event passes along, and records the screen view.
    readEntrance();
    startButtonAnimation();
  }

  @Override protected void initData() {
    querySkuPrices();
  }

  /**
   * Starts a price lookup for both product ids. The results arrive in onProductsLoaded;
   * billingClient is kept so onDestroy can dispose it.
   */
  private void querySkuPrices() {

    final List<String> skuList = new ArrayList<String>();
    skuList.add("com.futureme.monthly");
    skuList.add("com.futureme.yearly");

    // Replaces the default prices on the buttons with the store's prices
    billingClient = new SubscriptionPresenter(MyApp.getInstance(),
        new SubscriptionPresenter.SubscriptionCallback() {
          // Walks the fixed id list rather than the returned map, so only these two ids are
          // applied. An id missing from the map, or one with an empty price, leaves its default
          // label in place. The button null checks cover a callback that arrives after the view
          // fields were cleared.
          @Override public void onProductsLoaded(int responseCode, Map<String, SkuDetail> skus) {
            Logger.debug("subs", "商品价格：成功");
            if (skus != null) {
              for (int i = 0; i < skuList.size(); i++) {
                SkuDetail skuDetail = skus.get(skuList.get(i));
                if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getPrice())) {
                  Logger.debug("subs", "商品价格 " + skuList.get(i) + ":" + skuDetail.getPrice());
                  if (skuList.get(i) == "com.futureme.monthly") {
                    if (mSubBtnMonth != null) {
                      mSubBtnMonth.setLabels(
                          String.format(getString(R.string.subscribe_btn_month), skuDetail.getPrice()),
                          getString(R.string.subscribe_btn_go_content));
                    }
                  } else if (skuList.get(i) == "com.futureme.yearly") {
                    if (mSubBtnYear != null) {
                      mSubBtnYear.setLabels(getString(R.string.subscribe_btn_year_title), String.format(
                          getString(R.string.subscribe_btn_year_content), skuDetail.getPrice()));
                    }
                  }
                } else {
                  Logger.debug("subs", "商品价格 " + skuList.get(i) + "无价格");
                }
              }
            }
          }

          // A failed lookup only logs; the default prices stay on the buttons.
          @Override public void onSubscribeFailed(String message, int responseCode) {
            Logger.error("subs", "商品价格：失败");
          }
        }, 0);
    billingClient.subscribe(skuList, true, "com.futureme.yearly");
  }

  /**
   * Only the PurchaseFlow request code is forwarded, and only once a flow exists. purchaseHelper
   * always holds the most recently created flow, since each purchase start replaces it.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == PurchaseFlow.Companion.getRequestCode() && purchaseHelper != null) {
      purchaseHelper.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The product is first recorded with the device's Android id in both cases. A restore then only
   * clears the flag. A new purchase uploads the order and tracks an event whose name depends on
   * whether the trial dialog is open. The dialog branch returns after dismissDialogAndPay so
   * finishWithSuccess does not finish a second time. Every path ends with the success result set.
   */
  @Override public void onPurchased(int responseCode, Purchase purchase, int subState, boolean isAutoRenewing) {
    Logger.debug("subs", "检测完成，商品" + purchase.getProductId() + "已订阅, 当前订单号：" + purchase.getOrderId());
    SubscriptionStore.Companion.getInstance()
        .recordPurchase(this, purchase.getProductId(), AppUtils.getAndroidId(this));

    if (restoring) {
      restoring = false;
    } else {
      uploadOrder(purchase.getOrderId());

      if (subscribeDialog != null && subscribeDialog.isShowing()) {
        EventTracker.track("persuade_free_try_succ", entrance, getCheckedSku(), purchase.getOrderId());
        dismissDialogAndPay();
        return;
      }

      EventTracker.track("free_try_succ", entrance, getCheckedSku(), purchase.getOrderId());
    }

    finishWithSuccess();
  }

  /**
   * Pops the checked id and starts the next one. For example, with the queue [monthly, yearly], a
   * non-subscribed monthly leaves [yearly] and starts yearly; a non-subscribed yearly then leaves
   * [] and nothing more starts.
   */
  private void removePendingSku() {
    if (pendingSkus.size() > 0) {
      pendingSkus.remove(0);
    }

    if (pendingSkus.size() > 0) {
      startPurchase((String) pendingSkus.get(0));
    }
  }

  @Override
  public void onNotSubscribed(int code, String skuId, int subState, boolean isAutoRenewing) {
    Logger.debug("subs", "检测完成，商品" + skuId + "没有订阅");
    removePendingSku();
    if (restoring && pendingSkus.size() == 0) {
      restoring = false;
      ToastUtils.showText("不是 vip");
    }
  }

  /**
   * The caller sees result code 10003 with the extra set to 1. Callers call finish after this.
   */
  private void setResultSuccess() {
    Intent intent = new Intent();
    intent.putExtra("extra_result_code_subs_suss", 1);
    setResult(10003, intent);
  }

  /**
   * Always buys the yearly product, whichever plan button is checked. It reports through the same
   * listener callbacks as the go button.
   */
  void startFreeTrial() {

    String yearlySku = getYearlySku();
    purchaseHelper = new PurchaseFlow(this, this, 0);
    purchaseHelper.queryProduct(yearlySku);

    EventTracker.track("persuade_free_try_click", entrance, yearlySku, null);
  }

  /**
   * Used by the restore queue. It names the product on the flow, then queries it as a one-item
   * list; the outcome arrives in onPurchased or onNotSubscribed.
   */
  void startPurchase(String sku) {
    purchaseHelper = new PurchaseFlow(this, this, 0);

    List<String> skuList = new ArrayList<String>();
    skuList.add(sku);

    purchaseHelper.setProductId(sku);
    purchaseHelper.queryProducts(skuList, true);
  }

  /**
   * The two plan buttons behave as a radio pair: each click checks one and unchecks the other.
   */
  @OnClick({ R.id.sub_btn_month })
  void monthBtnClick() {
    mSubBtnMonth.setChecked(true);
    mSubBtnYear.setChecked(false);
  }

  @OnClick({ R.id.sub_btn_year })
  void yearBtnClick() {
    mSubBtnMonth.setChecked(false);
    mSubBtnYear.setChecked(true);
    // Only logs whether a subscription exists; it has no effect on the selection.
    Logger.debug("subs", "是否为vip：" + PurchaseFlow.Companion.hasSubscription(this));
  }

  /**
   * A fresh flow for the checked plan replaces any earlier one. The tracked event name switches to
   * the persuade variant while the trial dialog is showing.
   */
  @OnClick({ R.id.btn_go })
  void goBtnClick() {
    String checkedSku = getCheckedSku();

    purchaseHelper = new PurchaseFlow(this, this, 0);
    purchaseHelper.queryProduct(checkedSku);

    EventTracker.track((subscribeDialog != null && subscribeDialog.isShowing()) ? "persuade_free_try_click"
        : "free_try_click", entrance, getCheckedSku(), null);
  }

  /**
   * Shakes the go button between -5 and +5 pixels of horizontal offset. Each 150 ms leg reverses
   * direction and repeats without end until onDestroy cancels it.
   */
  public void startButtonAnimation() {
    buttonAnimator =
        ObjectAnimator.ofFloat(mBtnGo, "translationX", new float[] { -5.0F, 5.0F });
    buttonAnimator.setDuration(150L);
    buttonAnimator.setRepeatMode(ValueAnimator.REVERSE);
    buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    buttonAnimator.setRepeatCount(ValueAnimator.INFINITE);
    buttonAnimator.start();
  }

  // Restore: checks the monthly and then the yearly subscription one after another
  @OnClick({ R.id.tv_subscribed })
  void checkSubccribed() {
    // The flag is set before any check starts, so the callbacks from the first check already see a
    // restore in progress.
    restoring = true;
    pendingSkus.add("com.futureme.monthly");
    pendingSkus.add("com.futureme.yearly");

    // Only the head id is started here. Each following id is started by removePendingSku after the
    // previous one reports not subscribed.
    startPurchase((String) pendingSkus.get(0));
    EventTracker.track("restore_click", entrance, null, null);
  }

  /**
   * Builds a new dialog on every tap. Its close action finishes without a result, and its trial
   * action starts the yearly purchase. The dialog stays open until onPurchased dismisses it, which
   * is how onPurchased tells a trial purchase apart from a plain one.
   */
  @OnClick(R.id.iv_subscribe_close) void closeClick() {
    subscribeDialog = new SubscribeTryDialog(this, entrance);
    subscribeDialog.setCloseListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismissDialogAndFinish();
      }
    });
    subscribeDialog.setFreeTryListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startFreeTrial();
      }
    });

    subscribeDialog.show();
  }

  /**
   * Link texts and spans are paired by index: the first text opens the privacy policy, the second
   * the user agreement. The super call applies the default link styling, and then the color and
   * fake bold override it.
   */
  private void setupRuleLinks() {

    String linkTexts[] = new String[] {
        getString(R.string.subscribe_rules_match_privacy),
        getString(R.string.subscribe_rules_match_terms) };
    ClickableSpan[] linkSpans = new ClickableSpan[] { new ClickableSpan() {
      public void onClick(View widget) {
        StoreUtils.openInBrowser(SubscribeInnerActivity.this, AppDirectories.INSTANCE.getPrivacyPolicyUrl());
      }

      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(0xB31E1D1D);
        ds.setFakeBoldText(true);
      }
    }, new ClickableSpan() {
      public void onClick(View widget) {
        StoreUtils.openInBrowser(SubscribeInnerActivity.this, AppDirectories.INSTANCE.getUserAgreementUrl());
      }

      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(0xB31E1D1D);
        ds.setFakeBoldText(true);
      }
    } };
    LinkSpan.bindLinks(mSubRule, getString(R.string.subscribe_rules), linkTexts,
        linkSpans);
  }

  /**
   * entrance is null when the extra is absent, and that null is then passed to every tracking
   * call.
   */
  private void readEntrance() {
    entrance = getIntent().getStringExtra("extra_entrance");
    EventTracker.track("subs_show", entrance, null, null);
  }

  /**
   * The video pauses with the activity and resumes in onResume, so it plays only while the screen
   * is visible.
   */
  @Override protected void onPause() {
    super.onPause();
    mVedioView.pause();
  }

  @Override protected void onResume() {
    super.onResume();
    mVedioView.resumePlayback();
  }

  /**
   * Disposes the price client and stops the endless animation before the base teardown runs. Both
   * fields may still be null if setup never reached them.
   */
  @Override protected void onDestroy() {
    if (billingClient != null) {
      billingClient.dispose();
    }
    if (buttonAnimator != null) {
      buttonAnimator.cancel();
    }
    super.onDestroy();
  }
}
