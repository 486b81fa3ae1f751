// Stand-in for the Google Play billing service, which is not rebuilt here. It answers unpaid:
// setup succeeds, the inventory holds no purchase and no prices, and a purchase finishes with a
// failure. Only a test's own call to the ...ForTest methods makes it answer otherwise. Callbacks
// are posted on the main looper, as an asynchronous service would deliver them.
package com.dorridex.me.palmreader.pay.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorridex.me.billing.model.Inventory;
import com.dorridex.me.billing.model.Purchase;
import com.dorridex.me.billing.model.PurchaseResult;
import com.dorridex.me.billing.model.SkuDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    private static final Map<String, Purchase> owned = new HashMap<>();
    private static final Map<String, String> prices = new HashMap<>();
    private static String nextOrderId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> requestList;
    private boolean disposed;

    public BillingHelper(Context context, String productId) {
        this(context, productId, null);
    }

    public BillingHelper(Context context, String productId, List<String> requestList) {
        this.requestList = requestList;
    }

    /** Tests only: the inventory then holds a purchase of productId with orderId. */
    public static synchronized void ownForTest(String productId, String orderId) {
        owned.put(productId, new Purchase(productId, orderId));
    }

    /** Tests only: the next launchPurchase succeeds with a purchase of the launched product. */
    public static synchronized void succeedNextPurchaseForTest(String orderId) {
        nextOrderId = orderId;
    }

    /** Tests only: a queried sku gets this price in the inventory's sku map. */
    public static synchronized void priceForTest(String sku, String price) {
        prices.put(sku, price);
    }

    public static synchronized void resetForTest() {
        owned.clear();
        prices.clear();
        nextOrderId = null;
    }

    public List<String> getRequestList() {
        return requestList;
    }

    public void startSetup(final QueryCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSetupFinished(new PurchaseResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventory(boolean querySkuDetails, List<String> skus, final QueryListener listener) {
        final Map<String, SkuDetail> skuMap = new HashMap<>();
        final Map<String, Purchase> purchases;
        synchronized (BillingHelper.class) {
            purchases = new HashMap<>(owned);
            if (querySkuDetails && skus != null) {
                for (String sku : skus) {
                    if (prices.containsKey(sku)) {
                        skuMap.put(sku, new SkuDetail(prices.get(sku)));
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryFinished(new PurchaseResult(0, "Inventory refresh successful."), new Inventory(purchases, skuMap));
            }
        });
    }

    public void launchPurchase(Activity activity, String productId, String itemType, int requestCode,
                               final PurchaseCallback callback, String payload) {
        final PurchaseResult result;
        Purchase purchase = null;
        synchronized (BillingHelper.class) {
            if (nextOrderId != null) {
                purchase = new Purchase(productId, nextOrderId);
                owned.put(productId, purchase);
                nextOrderId = null;
                result = new PurchaseResult(0, "Success");
            } else {
                result = new PurchaseResult(3, "Billing service unavailable");
            }
        }
        final Purchase info = purchase;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPurchaseFinished(result, info);
            }
        });
    }

    /** No purchase screen is ever launched, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }

    public interface QueryCallback {
        void onSetupFinished(PurchaseResult result);
    }

    public interface QueryListener {
        void onQueryFinished(PurchaseResult result, Inventory inventory);
    }

    public interface PurchaseCallback {
        void onPurchaseFinished(PurchaseResult result, Purchase purchase);
    }
}
