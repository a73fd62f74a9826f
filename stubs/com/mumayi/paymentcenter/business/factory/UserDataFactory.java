/* Stand-in for the Mumayi user data (sign-in, not rebuilt): getUser fetches the signed-in user for the login listener. */
package com.mumayi.paymentcenter.business.factory;

import android.content.Context;

import com.mumayi.paymentcenter.ui.PaymentUsercenterContro;

public class UserDataFactory {

    public static UserDataFactory createDataControllerFactory(Context context) {
        return new UserDataFactory();
    }

    public void getUser() {
        new PaymentUsercenterContro().go2Login();
    }
}
