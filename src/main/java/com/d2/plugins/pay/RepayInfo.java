/*
 * Plain holder for one purchase's fields, filled through setters and read through getters, with no
 * logic of its own. DeviceTest saves one with DataManager.saveData and reads it back with
 * getClassData, so its fields must survive a round trip through JSON.
 */
package com.d2.plugins.pay;

/**
 * A paid and verified Google Play purchase, kept under "repayOrder" until the game has delivered
 * it (payOver).
 */
public class RepayInfo {
    private String productId;
    private String orderid;
    private String payChannel;
    /**
     * Whole number; nothing in this class sets its unit.
     */
    private int    amount;
    private String notifyUrl;
    private String purchaseToken;
    private String purchaseData;
    private String dataSignature;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }
}
