/*
 * Reacts to two broadcast actions. A user-switch broadcast whose extra bundle holds the value 1
 * sets BuoySdkHolder.changeUserFlag and then sends a game-logout broadcast; any other value is
 * only logged. The game-logout action, when it reaches this receiver, is only printed.
 */
package com.huawei.buoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class ChangeUserReceiver extends BroadcastReceiver {

    private final static String TAG = ChangeUserReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugConfig.d(TAG, "onReceive action=" + action);
        System.out.println("action: " + action);
        if ("com.huawei.gamebox.changeUserLogin".equals(action)) {
            Bundle bValue = intent.getBundleExtra("gamebox_extra_data");
            int value = bValue.getInt("gamebox_changeUserLogin");
            DebugConfig.d(TAG, "onReceive value=" + value);
            if (1 == value) {
                System.out.println("ChangeUserReceiver: onReceive");
                // The flag is set before the logout broadcast is sent, so receivers of that
                // broadcast already see it as true.
                BuoySdkHolder.changeUserFlag = true;
                // 发送广播
                Intent logoutIntent = new Intent("com.yxd.gameLogout");
                context.sendBroadcast(logoutIntent);
            }
        }else if("com.yxd.gameLogout".equals(action)){
        	System.out.println("receive broadcase com.yxd.gameLogout");
        }
    }
}
