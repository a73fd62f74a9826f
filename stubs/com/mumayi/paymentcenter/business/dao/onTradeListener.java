/* Stand-in for the Mumayi SDK's pay callback (billing, not rebuilt). */
package com.mumayi.paymentcenter.business.dao;

import android.content.Intent;

public interface onTradeListener {

    void onTradeFinish(String orderId, int status, Intent intent);
}
