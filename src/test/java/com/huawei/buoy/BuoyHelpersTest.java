/*
 * Tests two buoy helpers. BuoyGameCallback shows a dialog after an update check only when there is
 * feature text, and it calls updateApp only from the positive button. The change-user broadcast
 * sets a static flag and sends a logout broadcast only when its bundle holds 1, and
 * ChangeUserReceiver is registered for that logout action. The running-task list is given this
 * activity as its top before any dialog is expected.
 */
package com.huawei.buoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.gamebox.buoy.sdk.IBuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuoyHelpersTest {

    @Test
    public void updateCheckWithNewFeaturesShowsTheUpdateDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // The SDK instance records its calls, so the effect of each button can be checked.
        BuoySdkHolder.sdk = new IBuoyOpenSDK();
        BuoyGameCallback callback = new BuoyGameCallback(activity);

        // Empty feature text shows no dialog.
        callback.onUpdateCheckFinished(new UpdateInfo(""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        callback.onUpdateCheckFinished(new UpdateInfo("新功能"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新功能", shadowOf(dialog).getMessage());
        // The negative button closes the dialog without calling the SDK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(BuoySdkHolder.sdk.calls.isEmpty());

        callback.onUpdateCheckFinished(new UpdateInfo("新功能"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("updateApp"), BuoySdkHolder.sdk.calls);
    }

    @Test
    public void changeUserBroadcastHolding1SetsTheFlagAndLogsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The flag is static, so it is cleared before the loop.
        BuoySdkHolder.changeUserFlag = false;
        // Value 0 leaves the flag false and sends nothing more, so the last broadcast is the
        // test's own; value 1 sets the flag and sends "com.yxd.gameLogout".
        for (int value = 0; value < 2; value++) {
            Bundle extra = new Bundle();
            extra.putInt("gamebox_changeUserLogin", value);
            activity.sendBroadcast(new Intent("com.huawei.gamebox.changeUserLogin").putExtra("gamebox_extra_data", extra));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(value == 1, BuoySdkHolder.changeUserFlag);
            assertEquals(value == 1 ? "com.yxd.gameLogout" : "com.huawei.gamebox.changeUserLogin",
                    sent.get(sent.size() - 1).getAction());
        }
        // The first receiver registered for the logout action is a ChangeUserReceiver.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("com.yxd.gameLogout"))
                .get(0) instanceof ChangeUserReceiver);
    }
}
