package com.tordetix.mango.mzcityex;

/** The texts of the exit question. */
public class MZCityConst {

    /**
     * The title, the question and the two button labels, as shown to the player.
     */
    public static final String ALERT_TITLE = "提示";
    public static final String NOTICE_CONTENT = "确定要退出游戏吗？";
    public static final String OK_BUTTON = "确定";
    public static final String CANCEL_BUTTON = "取消";
}
