/* Stand-in for the Gfan pay SDK's order (a billing service, not rebuilt). */
package com.mappn.sdk.pay.model;

public class Order {

    public final String name;
    public final String description;
    public final int money;
    public final String orderId;

    public Order(String name, String description, int money, String orderId) {
        this.name = name;
        this.description = description;
        this.money = money;
        this.orderId = orderId;
    }
}
