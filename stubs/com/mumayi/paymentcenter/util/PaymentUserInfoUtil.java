/* Stand-in for the Mumayi user info store (sign-in, not rebuilt): the way the user last signed in (0: none). */
package com.mumayi.paymentcenter.util;

import android.content.Context;

public class PaymentUserInfoUtil {

    public static PaymentUserInfoUtil getInstance(Context context) {
        return new PaymentUserInfoUtil();
    }

    public int getUserLoginType() {
        return 0;
    }
}
