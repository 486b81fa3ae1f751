// Stand-in for the billing library's product details (Google Play billing is not rebuilt here).
package com.dorridex.me.billing.model;

public class SkuDetail {

    private final String price;

    public SkuDetail(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
