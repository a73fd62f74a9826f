/*
 * Handles the update dialog's Update button. It dismisses the dialog and, only when
 * BuoySdkHolder.sdk has been set, calls updateApp with the application context of the callback's
 * context and the originating callback itself.
 */
package com.huawei.buoy;

import android.content.DialogInterface;

/**
 * 更新按钮的点击监听者，确认后调用SDK的更新方法
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    /**
     * 初始化点击监听者
     * @param callback BuoyGameCallback回调函数
     */
    UpdateClickListener(BuoyGameCallback callback) {
        this.callback = callback;
    }

    final BuoyGameCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();

        // 用户确实要更新
        if (null != BuoySdkHolder.sdk) {
            BuoySdkHolder.sdk.updateApp(callback.context.getApplicationContext(),callback);
        }
    }

}
