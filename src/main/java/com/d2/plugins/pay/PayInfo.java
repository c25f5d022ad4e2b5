/*
 * Holds payment data as a plain mutable bean, with identifiers and a channel on the outer object
 * and item details in a nested ArgvPayBean reached through getArgvPay. Setters store values as
 * given, with no checks.
 */
package com.d2.plugins.pay;

public class PayInfo {
    private String      pluginId;
    private String      orderId;
    /**
     * Defaults to 0 until setRet is called, so an unset value looks the same as an explicit 0.
     */
    private int         ret;
    private String     payChannel;

    /**
     * Stays null until setArgvPay is called. getArgvPay returns that same reference, so changes
     * made through it show up here.
     */
    private ArgvPayBean argvPay;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }


    public ArgvPayBean getArgvPay() {
        return argvPay;
    }

    public void setArgvPay(ArgvPayBean argvPay) {
        this.argvPay = argvPay;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * It is static, so it can be built without a PayInfo and then attached with setArgvPay.
     */
    public static class ArgvPayBean {
        private String waresname;

        /**
         * Kept as an int with no unit conversion, and defaults to 0 when never set.
         */
        private int    price;


        private String notifyurl;
        private String waresid;
        private String appkey;

        public String getWaresname() {
            return waresname;
        }

        public void setWaresname(String waresname) {
            this.waresname = waresname;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getNotifyurl() {
            return notifyurl;
        }

        public void setNotifyurl(String notifyurl) {
            this.notifyurl = notifyurl;
        }

        public String getWaresid() {
            return waresid;
        }

        public void setWaresid(String waresid) {
            this.waresid = waresid;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }


    }
}
