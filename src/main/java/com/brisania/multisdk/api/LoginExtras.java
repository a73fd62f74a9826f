package com.brisania.multisdk.api;

/**
 * 登录附加信息
 */
public class LoginExtras {
}
