/*
 * Mutable holder for one payment order, filled field by field through setters and read by the
 * channel pay component. Only price, product name, order ID, extension and ratio have getters, so
 * a channel reads just those values. No setter validates or normalizes its input.
 */
package com.galvafen.sdk.model;

/**
 * 支付参数，SDKxiyou填写，渠道支付组件读取
 */
public class PayParams {

    /**
     * Held as an int of fen, so 6 yuan is stored as 600; no setter checks range, so zero or
     * negative amounts pass through unchanged.
     */
    private int price;    //支付金额，单位分
    private boolean fixedPay;    //是否定额支付
    private String productId;    //商品ID
    private String productName;    //商品名称
    private String productDesc;    //商品描述
    private int buyNum;    //购买数量
    private String serverID;    //服务器ID
    private String serverName;    //服务器名称
    private String roleID;    //角色ID
    private String roleName;    //角色名称
    private String roleLevel;    //角色等级
    private String vip;    //VIP等级
    private String orderID;    //订单号
    private String extension;    //开发者自定义信息
    /**
     * Stored as given; nothing in this class derives coinNum from price and ratio or checks that
     * the three agree.
     */
    private int ratio;    //兑换比率
    private int coinNum;    //游戏币数量
    private String coinName;    //游戏币名称
    private String partyName;    //帮派名称

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getExtension() {
        return extension;
    }

    public int getRatio() {
        return ratio;
    }

    /**
     * Every setter stores the value as passed, so a null string comes back as null from its
     * getter.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setFixedPay(boolean fixedPay) {
        this.fixedPay = fixedPay;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
