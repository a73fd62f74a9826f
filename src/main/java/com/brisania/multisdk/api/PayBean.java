/*
 * Order data the SDK server returns, filled by Gson in PayChannel and read only through getters.
 * type chooses how an order is paid; the Lenovo and Oppo handlers multiply money by 100.
 */
package com.brisania.multisdk.api;

/**
 * 下单返回的订单信息 ("data")
 */
public class PayBean {

    private int type;
    private int money;
    private String change_id;
    private String productName;
    private String productDescription;
    private String gameName;

    public int getType() {
        return type;
    }

    public int getMoney() {
        return money;
    }

    public String getChange_id() {
        return change_id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getGameName() {
        return gameName;
    }
}
