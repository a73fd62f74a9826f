/*
 * Outcome of one SDK step: a Bundle, or a code and message.
 */
package com.brisania.multisdk.api;

import android.os.Bundle;

/**
 * 渠道SDK回调: 成功带数据, 失败带错误码和信息
 */
public interface EEFN_Listener {

    void onSuccess(Bundle data);

    void onFailture(int code, String message);
}
