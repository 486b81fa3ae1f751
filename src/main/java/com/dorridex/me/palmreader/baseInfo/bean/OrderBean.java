/*
 * Pairs an order id with a log time, serialized as order_id and log_time; only the constructor
 * sets them, and only Gson reads them.
 */
package com.dorridex.me.palmreader.baseInfo.bean;

import com.google.gson.annotations.SerializedName;

public class OrderBean {

    @SerializedName(value = "order_id")
    private String orderId;

    @SerializedName(value = "log_time")
    private long logTime;

    public OrderBean(String orderId, long logTime) {
        this.orderId = orderId;
        this.logTime = logTime;
    }
}
