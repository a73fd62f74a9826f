/* Stand-in for the Duoku platform SDK's result codes (billing, not rebuilt). */
package com.duoku.platform;

public class DkErrorCode {

    public static final int BDG_RECHARGE_SUCCESS = 0;

    public static final int BDG_RECHARGE_FAIL = 1;
}
