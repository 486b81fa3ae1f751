package com.dorridex.me.palmreader.billing2;

import android.content.Context;
import android.widget.Toast;

import c.b.b.c_2;

import com.iab.billing.util.model.BillingResult;
import com.iab.billing.util.model.Inventory;
import com.iab.billing.util.model.SkuDetail;
import com.dorridex.me.palmreader.billing.core.BillingClient;
import com.dorridex.me.palmreader.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * Runs one billing round per subscribe call: connect, query the SKU list, report once through the
 * callback, then dispose itself.
 */
public final class SubscriptionPresenter implements  BillingClient.QueryListener, BillingClient.QueryCallback{

    private SubscriptionCallback listener;
    private BillingClient billing;
    private boolean disposed;

    private List<String> skuList;
    private String productId;
    private int requestId;
    private Context context;
    private boolean autoRenew;

    public SubscriptionPresenter(Context context, SubscriptionCallback listener, int requestId) {
        super();
        c_2.b(listener, "listener");
        this.context = context;
        this.requestId = requestId;
        this.disposed = false;
        this.listener = listener;
    }

    /**
     * Safe to call more than once. Afterwards subscribe does nothing, and late billing callbacks
     * return early because billing is null.
     */
    public final void dispose() {
        this.disposed = true;
        if(this.billing != null) {
            this.billing.dispose();
            this.billing = (BillingClient)null;
        }

        if(this.listener != null) {
            this.listener = (SubscriptionCallback)null;
        }

    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        c_2.b(result, "result");
        // A null billing means dispose already ran, so a late setup result is ignored.
        boolean autoRenew = (this.billing != null);
        if(autoRenew) {
            if(context == null) {
                return;
            }

            // On a failed setup the callback gets the product id and request id, and then
            // everything is released.
            if(!result.isSuccess())  {
                if(this.listener != null) {
                    SubscriptionPresenter.SubscriptionCallback listener = this.listener;
                    if(listener == null) {
                        c_2.a();
                    }

                    listener .onSubscribeFailed(this.productId, this.requestId);
                }

                this.dispose();
                Logger.info("subs", "GP付费服务连接失败");
            } else {
                Logger.info("subs", "GP付费服务连接成功");
                BillingClient billing = this.billing;
                if(billing == null) {
                    c_2.a();
                }

                // The query result comes back to onPurchasesQueried on this same object.
                billing.queryInventoryAsync(true, this.skuList, (BillingClient.QueryCallback) this);
            }
        }

    }

    @Override
    public void onPurchasesQueried(BillingResult result, Inventory inv) {
        if (billing != null) {


            if (context == null) {
                return;
            }

            // A null result is not treated as a failure. Only a non-null inv then reaches the
            // callback.
            if (result != null && result.isFailure()) {
                Toast.makeText(context, (CharSequence) result.getMessage(), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onSubscribeFailed(this.productId, this.requestId);
                }
                this.dispose();
                Logger.info("subs", "查询用户商品列表失败");
                return;
            }

            // With a null inv and no failure, nothing is reported and the presenter stays open.
            if (inv != null) {
                if (listener != null) {
                    Logger.info("subs", "查询用户商品列成功");
                    listener.onProductsLoaded(this.requestId, inv.getSkuMap());
                }
                this.dispose();
            }
        }
    }

    /**
     * Ignored after dispose. Each call replaces billing with a new client and starts setup again.
     */
    public final void subscribe(List<String> requestList, boolean autoRenew, String productId) {
        c_2.b(requestList, "requestList");
        c_2.b(productId, "productId");
        if(this.disposed) {
        } else {
            this.productId = productId;
        this.autoRenew = autoRenew;
        this.skuList = requestList;
        this.billing = new BillingClient(this.context, this.productId, requestList);
        BillingClient billing = this.billing;
        if(billing == null) {
            c_2.a();
        }

            billing.startSetup((BillingClient.QueryListener) this);
        }
    }

    public interface SubscriptionCallback {
        void onProductsLoaded(int requestId, Map<String, SkuDetail> skuDetails);

        void onSubscribeFailed(String productId, int requestId);
    }
}
