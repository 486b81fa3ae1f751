/*
 * Runs one Google Play billing product query for a caller and reports back through
 * SubscriptionCallback. subscribe stores the SKU list and product id, builds a BillingHelper and
 * starts its setup with this presenter as the callback. onSetupFinished then asks the helper for
 * inventory, and onQueryFinished passes the SKU map to onProductsLoaded. A failure at either step
 * calls onSubscribeFailed with the stored productId and requestId. Every path that reports a
 * result then calls dispose, which nulls the billing field, so late callbacks return at once and
 * later subscribe calls do nothing.
 */
package com.dorridex.me.palmreader.billing2;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.dorridex.me.billing.model.PurchaseResult;
import com.dorridex.me.billing.model.Inventory;
import com.dorridex.me.billing.model.SkuDetail;
import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.util.Logger;

import java.util.List;
import java.util.Map;

public final class SubscriptionPresenter implements  BillingHelper.QueryCallback, BillingHelper.QueryListener{

    private SubscriptionCallback listener;
    private BillingHelper billing;
    /**
     * Set by dispose and never cleared, so a presenter serves a single request.
     */
    private boolean disposed;

    private List<String> skuList;
    private String productId;
    /**
     * A tag chosen by the caller and echoed back in both callback methods, so the caller can match
     * each response to its request.
     */
    private int requestId;
    private Context context;
    private boolean autoRenew;

    public SubscriptionPresenter(Context context, SubscriptionCallback listener, int requestId) {
        super();
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.requestId = requestId;
        this.disposed = false;
        this.listener = listener;
    }

    /**
     * Frees the billing helper and drops the listener. It can be called more than once because
     * each step checks for null first.
     */
    public final void dispose() {
        this.disposed = true;
        if(this.billing != null) {
            this.billing.dispose();
            this.billing = (BillingHelper)null;
        }

        if(this.listener != null) {
            this.listener = (SubscriptionCallback)null;
        }

    }

    @Override
    public void onSetupFinished(PurchaseResult result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        // The local flag only records that a helper still exists. After dispose the helper is
        // null, so a late setup result is ignored.
        boolean autoRenew = (this.billing != null);
        if(autoRenew) {
            // With no context, the result is dropped without telling the listener and without
            // disposing.
            if(context == null) {
                return;
            }

            if(!result.isSuccess())  {
                if(this.listener != null) {
                    SubscriptionPresenter.SubscriptionCallback listener = this.listener;
                    if(listener == null) {
                        Intrinsics.throwNpe();
                    }

                    listener .onSubscribeFailed(this.productId, this.requestId);
                }

                // Disposing after the failure report frees the helper, so the inventory query
                // never starts.
                this.dispose();
                Logger.info("subs", "GP付费服务连接失败");
            } else {
                Logger.info("subs", "GP付费服务连接成功");
                BillingHelper billing = this.billing;
                if(billing == null) {
                    Intrinsics.throwNpe();
                }

                // Queries the same SKUs that were given to subscribe. This presenter receives the
                // answer in onQueryFinished.
                billing.queryInventory(true, this.skuList, (BillingHelper.QueryListener) this);
            }
        }

    }

    @Override
    public void onQueryFinished(PurchaseResult result, Inventory inv) {
        if (billing != null) {


            if (context == null) {
                return;
            }

            // A null result skips this branch and falls through to the inventory check.
            if (result != null && result.isFailure()) {
                Toast.makeText(context, (CharSequence) result.getMessage(), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onSubscribeFailed(this.productId, this.requestId);
                }
                this.dispose();
                Logger.info("subs", "查询用户商品列表失败");
                return;
            }

            // If the result is not a failure but the inventory is null, no callback fires and the
            // presenter stays open.
            if (inv != null) {
                if (listener != null) {
                    Logger.info("subs", "查询用户商品列成功");
                    listener.onProductsLoaded(this.requestId, inv.getSkuMap());
                }
                // Disposes even when the listener is null, so the helper is released once the
                // products arrive.
                this.dispose();
            }
        }
    }

    public final void subscribe(List<String> requestList, boolean autoRenew, String productId) {
        Intrinsics.checkParameterIsNotNull(requestList, "requestList");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // Once disposed, a call is ignored and no callback is made, so the caller needs a new
        // presenter for another request.
        if(this.disposed) {
        } else {
            this.productId = productId;
        this.autoRenew = autoRenew;
        this.skuList = requestList;
        // Each call builds a new helper from the stored context, product id and SKU list.
        // startSetup below begins the chain that ends in onQueryFinished.
        this.billing = new BillingHelper(this.context, this.productId, requestList);
        BillingHelper billing = this.billing;
        if(billing == null) {
            Intrinsics.throwNpe();
        }

            billing.startSetup((BillingHelper.QueryCallback) this);
        }
    }

    /**
     * Implemented by the caller. On success onProductsLoaded receives the inventory's SKU map. If
     * setup or the query fails, onSubscribeFailed receives the product id.
     */
    public interface SubscriptionCallback {
        void onProductsLoaded(int requestId, Map<String, SkuDetail> skuDetails);

        void onSubscribeFailed(String productId, int requestId);
    }
}
