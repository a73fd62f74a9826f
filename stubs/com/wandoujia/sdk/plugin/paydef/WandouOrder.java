/* Stand-in for the Wandoujia pay SDK's order (billing, not rebuilt); money in fen. */
package com.wandoujia.sdk.plugin.paydef;

public class WandouOrder {

    public final String subject;
    public final String desc;
    public final long money;
    public String out_trade_no;

    public WandouOrder(String subject, String desc, long money) {
        this.subject = subject;
        this.desc = desc;
        this.money = money;
    }

    public void setOut_trade_no(String outTradeNo) {
        out_trade_no = outTradeNo;
    }
}
