/*
 * Carries one purchase through the payment flow. The game fixes the product name and price, while
 * orderId and channelInfo stay null until ChannelAdapter stores them from the server's order
 * reply.
 */
package com.sollarix.psdk.bean;

public class Payment {
    private final String productName;
    private final int productPrice;
    private String orderId;
    private String channelInfo;

    public Payment(String productName, int productPrice) {
        this.productName = productName;
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }
}
