// Stand-in for the billing library's purchase record (Google Play billing is not rebuilt here).
package com.dorridex.me.billing.model;

public class Purchase {

    private final String productId;
    private final String orderId;

    public Purchase(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }
}
