/*
 * Periodically rechecks which subscriptions the user owns and mirrors the answer into local
 * storage. run resets the state on the handler thread, queues the two subscription product ids and
 * checks the first through a fresh PurchaseFlow in restore mode. Each listener callback records or
 * clears that product's flag, disposes the flow and calls advanceQueue, which drops the finished
 * id and starts the next. Products are therefore checked one at a time in queue order, and the
 * queue empties after the last callback.
 */
package com.dorridex.me.palmreader.billing;

import android.content.Context;
import android.os.Handler;

import com.dorridex.me.billing.model.Purchase;
import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.scheduler.SchedulerTask;
import com.dorridex.me.palmreader.util.AppUtils;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.MainThreadUtils;
import com.dorridex.me.palmreader.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

 public final class SubscriptionChecker extends SchedulerTask implements PurchaseFlow.PurchaseListener {
  public static final Companion Companion = new Companion(null);
  private static final String CHECK_KEY = "subs_check_key";
  /**
   * 8 × 60 × 60 × 1000 = 28,800,000 ms, or eight hours, exposed through
   * Companion.getCheckInterval.
   */
  private static final long CHECK_INTERVAL = (long)(8 * 60 * 60 * 1000);
  private int attemptCount;
  private final Context context;
  private PurchaseFlow purchaseFlow;
  /**
   * A Handler built with no arguments is bound to the looper of the constructing thread, so run's
   * work executes on that thread.
   */
  private final Handler handler;
  private ArrayList<String> pendingProducts;
  private int queueCount;
  private boolean purchased;
  private boolean active;

  private final void queryProduct(String productId) {
    // The entrance saved by an earlier successful purchase is used, or 0 if none was saved.
    int entrance = PrefsManager.getInstance().getIntPref("key_pay_subs_entrance", 0);
    ++this.attemptCount;
    this.purchaseFlow = new PurchaseFlow(MyApp.getInstance(), (PurchaseFlow.PurchaseListener)this, entrance);
    PurchaseFlow flow = this.purchaseFlow;
    if(flow == null) {
     Intrinsics.throwNpe();
    }

    flow.setProductId(productId);
    ArrayList requestList = new ArrayList();
    requestList.add(productId);
    flow = this.purchaseFlow;
    if(flow == null) {
     Intrinsics.throwNpe();
    }

    // A one-item list with autoRestore true makes an owned product come back through onPurchased
    // rather than a purchase screen.
    flow.queryProducts((List)requestList, true);
  }

  /**
   * Example: [monthly, yearly] becomes [yearly] and yearly is queried; on the next callback the
   * list becomes empty and checking stops. The size guard makes a call on an empty queue a no-op.
   */
  private final void advanceQueue() {
    if(this.pendingProducts.size() > 0) {
      this.pendingProducts.remove(0);
    }

    if(this.pendingProducts.size() > 0) {
      this.queryProduct((String)CollectionsKt.first((List)this.pendingProducts));
    }

  }

  private final void disposeFlow() {
    if(this.purchaseFlow != null) {
      PurchaseFlow flow = this.purchaseFlow;
      if(flow == null) {
       Intrinsics.throwNpe();
      }

      flow.dispose();
    }
  }

  @Override
  public void onPurchased(int code, Purchase purchase, int productType, boolean isRestore) {
    Logger.log("subs", "检测完成，商品" + purchase.getProductId() + "已订阅, 当前订单号：" + purchase.getOrderId());
    // Stores true under the product id as the preference key; the Android id is passed along as
    // well.
    SubscriptionStore.Companion.getInstance().recordPurchase(MyApp.getInstance(), purchase.getProductId(), AppUtils.getAndroidId(MyApp.getInstance()));
    MainThreadUtils.post((Function0)(new Function0() {
      public Object invoke() {
        this.recordEffectiveType();
        return Unit.INSTANCE;
      }

      public final void recordEffectiveType() {
        String productId = purchase.getProductId();
        // The switch on hashCode picks a case, and equals confirms the exact id. Monthly maps to
        // 101 and yearly to 103; any other id leaves the stored type unchanged.
        switch(productId.hashCode()) {
        case -559447929:
          if(productId.equals("com.futureme.monthly")) {
            SubscriptionStatus.Companion.getInstance().setEffectiveType(101);
          }
          break;
        case 1701352144:
          if(productId.equals("com.futureme.yearly")) {
            SubscriptionStatus.Companion.getInstance().setEffectiveType(103);
          }
        }

        SubscriptionStatus.Companion.getInstance().checkExpiry();
      }
    }));
    this.purchased = true;
    // The flow is disposed before advanceQueue, because advanceQueue replaces purchaseFlow with a
    // new instance.
    this.disposeFlow();
    this.advanceQueue();
  }

  @Override
  public void onNotSubscribed(int code, String productId, int productType, boolean isRestore) {
    Logger.log("subs", "检测完成，商品" + productId + "没有订阅");
    SubscriptionStore store = SubscriptionStore.Companion.getInstance();
    if(productId == null) {
      Intrinsics.throwNpe();
    }

    // The product's flag is written as false, so hasSubscription stops counting it.
    store.clearPurchase(productId);
    this.disposeFlow();
    this.advanceQueue();
  }

  @Override
  public void run() {
    this.handler.post((Runnable)(new Runnable() {
      public final void run() {
        Logger.log("subs", "执行定时间检测订阅信息任务");
        purchased = false;
        active = true;
        attemptCount = 0;
        pendingProducts.clear();
        pendingProducts.add("com.futureme.monthly");
        pendingProducts.add("com.futureme.yearly");
        queueCount = pendingProducts.size();
        // The queue is rebuilt on every run, so a check interrupted by an earlier run simply
        // restarts from the first product.
        queryProduct((String)CollectionsKt.first((List)pendingProducts));
      }
    }));
  }

  public final void deactivate() {
    this.active = false;
  }

   public SubscriptionChecker(Context context) {
    this.context = context;
    this.active = true;
    this.handler = new Handler();
    this.pendingProducts = new ArrayList();
    // This starting value is replaced by the queue size whenever run executes.
    this.queueCount = 7;
  }


 public  static final class Companion {
  public final long getCheckInterval() {
   return SubscriptionChecker.CHECK_INTERVAL;
  }

  public final String getCheckKey() {
   return SubscriptionChecker.CHECK_KEY;
  }

   private Companion() {
  }

   public Companion(DefaultConstructorMarker marker) {
    this();
  }
 }
}
