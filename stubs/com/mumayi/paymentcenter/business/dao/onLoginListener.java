/* Stand-in for the Mumayi SDK's login callback (sign-in, not rebuilt). */
package com.mumayi.paymentcenter.business.dao;

import android.os.Bundle;

public interface onLoginListener {

    void onLoginFinish(Bundle bundle);
}
