// Stand-in for the billing library's inventory (Google Play billing is not rebuilt here): the
// purchases owned, by product id, and the details of the queried products, by SKU.
package com.dorridex.me.billing.model;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases;
    private final Map<String, SkuDetail> skuMap;

    public Inventory(Map<String, Purchase> purchases, Map<String, SkuDetail> skuMap) {
        this.purchases = purchases;
        this.skuMap = skuMap;
    }

    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }

    public Map<String, SkuDetail> getSkuMap() {
        return skuMap;
    }
}
