/*
 * Receives the buoy SDK's callbacks for one Activity context; of these callbacks, only init
 * success and update-check finish do anything. When an update check ends with non-empty
 * new-feature text, the Activity is not finishing and it is in front of its task, a dialog is
 * shown. Its Update button goes to UpdateClickListener and its Cancel button to
 * CancelClickListener, and both listeners hold this callback. isTopActivity compares the
 * Activity's class name with the top activity of the first running task.
 */
package com.huawei.buoy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.sdk8849game.EEFN;

import java.util.List;

public class BuoyGameCallback implements IGameCallBack {
    
    public static String TAG = BuoyGameCallback.class.getSimpleName();
    
    /**
     * Set once by the constructor. onUpdateCheckFinished and isTopActivity cast it to Activity,
     * and UpdateClickListener reads it to get the application context.
     */
    Context context = null;

    public BuoyGameCallback(Context context) {
        this.context = context ;
    }
    
    @Override
    public void onInitStarted() {
    }

    @Override
    public void onInitSuccessed() {
    	// The one init outcome with an effect: a message is passed to EEFN.sendLog.
    	EEFN.sendLog("华为浮标初始化成功");
    }

    @Override
    public void onInitFailed(int result) {
    }

    @Override
    public void onHidenSuccessed() {
    }

    @Override
    public void onHidenFailed(int result) {
    }

    @Override
    public void onShowFailed(int result) {
    }

    @Override
    public void onShowSuccssed() {
    }

    @Override
    public void onValidFail() {
    }
    
    @Override
    public void onDestoryed() {
    }
    
    /**
     * 检测更新结束时回调，有新特性说明时弹出更新提示框
     * @param info 更新信息
     */
    @Override
    public void onUpdateCheckFinished(UpdateInfo info) {
        if (info != null && info.getNewFeatures() != null
                && !"".equals(info.getNewFeatures())) {
            DebugConfig.d(TAG, "IGameCallBack onUpdateCheckFinished:UpdateInfo=" + info.toString());

            // 弹出提示框
            if (null != context && !((Activity) context).isFinishing()
                    && isTopActivity()) {
                // Reached only when the context exists, its Activity is not finishing and it is
                // the top activity, so the dialog is never attached to a closing or background
                // screen.
                DebugConfig.d(TAG, "Begin to show update info");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("更新提示")
                        .setMessage(info.getNewFeatures())
                        .setPositiveButton("更新", new UpdateClickListener(this))
                        .setNegativeButton("取消", new CancelClickListener(this))
                        .create();
                builder.show();
            }
        } else {
            DebugConfig.d(TAG,
                    "IGameCallBack onUpdateCheckFinished:无更新信息");
        }
    }
    
    @Override
    public void onUpdateError(int result) {
    }
    
    /**
     * 判断Activity是否是显示在最前面的对象
     * @return  true表示Activity位于最前面
     */
    private boolean isTopActivity() {
        // activity 名字
        String activityName = ((Activity) context).getClass().getName();
        
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only entry 0 is read; it is the most recently active task, and its topActivity names the
        // front screen.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(2);
        ActivityManager.RunningTaskInfo info = list.get(0);
        ComponentName componentName = info.topActivity;

        // A task with no top activity counts as not on top, so no dialog is shown.
        if (componentName != null) {
            return activityName.equals(componentName.getClassName());
        } else {
            return false;
        }
    }
    
}
