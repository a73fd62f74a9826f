/*
 * Handles the update dialog's Cancel button: clicking only dismisses the dialog and starts no
 * update.
 */
package com.huawei.buoy;

import android.content.DialogInterface;

/**
 * 取消事件监听者
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * 初始化点击监听者
     * @param callback BuoyGameCallback回调函数
     */
    CancelClickListener(BuoyGameCallback callback) {
        this.callback = callback;
    }

    final BuoyGameCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
