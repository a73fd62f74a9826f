/*
 * Drives one channel SDK through a game session under Robolectric. run loads the properties,
 * starts SdkServer, builds an Activity and InitBean, and lets createChannel pick the SDK by the
 * channel property. Login, pay and logout then run in that order, and each is followed by
 * waitForCallback. That method pumps the main looper until a Printer sets the shared called flag,
 * then clears the flag. Pay-only channels borrow a Mumayi instance for login and logout.
 */
package com.brisania.multisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.channel.GfanSdk;
import com.brisania.multisdk.api.channel.HuaweiSdk;
import com.brisania.multisdk.api.channel.LenovoSdk;
import com.brisania.multisdk.api.channel.MumayiChannel;
import com.brisania.multisdk.api.channel.OppoChannel;
import com.brisania.multisdk.api.channel.PayChannel;
import com.brisania.multisdk.api.channel.WdjPay;
import com.huawei.buoy.BuoyGameCallback;
import com.huawei.buoy.BuoySdkHolder;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.nearme.gamecenter.open.api.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Properties;

import standin.SdkServer;

/**
 * Plays the game's part under Robolectric: reads a channel properties file (-Dchannel.config, by
 * default src/example/gfan.properties), creates the channel, logs in, pays the amount given, logs
 * out, and prints each callback. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

    private Properties props;

    @Test
    public void run() throws Exception {
        props = new Properties();
        // The path comes from the channel.config system property, else the default, relative to
        // the working directory; if the file is missing, FileInputStream throws
        // FileNotFoundException.
        InputStream in = new FileInputStream(System.getProperty("channel.config", "src/example/gfan.properties"));
        props.load(in);
        in.close();
        SdkServer server = new SdkServer();
        server.start();
        // setup() takes the activity through create, start and resume, so the SDKs get a live
        // Activity as their Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitBean initBean = InitBean.inflactBean(activity, props, "", "");
        // An unrecognised or absent channel value ends here with IllegalArgumentException from
        // createChannel.
        SDKInterface sdk = createChannel(props.getProperty("channel"), activity, initBean);
        // WdjPay and PayChannel only pay: the player signs in through Mumayi, verified by the same SDK server
        SDKInterface account = sdk instanceof WdjPay || sdk instanceof PayChannel ? createChannel("mumayi", activity, initBean) : sdk;

        account.login(activity, new Printer("login"), null);
        waitForCallback();
        if (sdk instanceof OppoChannel) {
            // Only for Oppo: the five arguments fill submitExtendData's userID, userName,
            // userRoleName, roleCTime and userLevel in order, with the object property going in as
            // userName.
            sdk.submitExtendData("enterServer", props.getProperty("object"), "10", 1, "zone1");
            System.out.println("role info sent: " + GameCenterSDK.lastExtendInfo);
        }
        // amount is parsed with Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException; 0 makes PayChannel ask for the amount, and waitForCallback then
        // types enterAmount into that dialog.
        sdk.pay(activity, props.getProperty("sid"), Integer.parseInt(props.getProperty("amount")),
                props.getProperty("object"), new Printer("pay"));
        waitForCallback();
        if (sdk instanceof HuaweiSdk) {
            huaweiHelpers(activity);
        }
        // Logs out through account, which for WdjPay and PayChannel is the Mumayi instance that
        // signed in.
        account.logout(activity, new Printer("logout"));
        waitForCallback();
        server.stop();
    }

    /**
     * Maps the channel name to its SDK. The Oppo, Huawei and Mumayi constructors take an init
     * listener, so each is followed by a wait that consumes the init callback and clears called
     * before login; the others return without waiting.
     */
    private SDKInterface createChannel(String channel, Activity activity, InitBean initBean) throws Exception {
        if ("gfan".equals(channel)) {
            return new GfanSdk(activity, initBean);
        }
        if ("lenovo".equals(channel)) {
            return new LenovoSdk(activity, initBean);
        }
        if ("oppo".equals(channel)) {
            OppoChannel oppo = new OppoChannel(activity, initBean, new Printer("init"));
            waitForCallback();
            return oppo;
        }
        if ("huawei".equals(channel)) {
            HuaweiSdk sdk = new HuaweiSdk(activity, initBean, new Printer("init"));
            waitForCallback();
            return sdk;
        }
        if ("mumayi".equals(channel)) {
            MumayiChannel mumayi = new MumayiChannel(activity, initBean, new Printer("init"));
            waitForCallback();
            return mumayi;
        }
        if ("wdj".equals(channel)) {
            return new WdjPay(activity, initBean);
        }
        if ("duoku".equals(channel)) {
            return new PayChannel(activity, initBean);
        }
        throw new IllegalArgumentException("unknown channel: " + channel);
    }

    /**
     * Plays the buoy SDK's part (an update check finished with new-feature text; "更新" pressed) and
     * the game box's (a user switch broadcast), and prints what came back.
     */
    private void huaweiHelpers(Activity activity) {
        // Makes the shadow ActivityManager report a single running task whose top activity is this
        // one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        new BuoyGameCallback(activity).onUpdateCheckFinished(new UpdateInfo("新版本: 新增活动"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("update dialog: " + shadowOf(dialog).getMessage() + "; pressing 更新");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("buoy SDK calls: " + BuoySdkHolder.sdk.calls);

        Bundle extra = new Bundle();
        extra.putInt("gamebox_changeUserLogin", 1);
        // The flag rides in a nested Bundle: gamebox_changeUserLogin = 1 inside the
        // gamebox_extra_data extra.
        activity.sendBroadcast(new Intent("com.huawei.gamebox.changeUserLogin").putExtra("gamebox_extra_data", extra));
        // Robolectric delivers the broadcast on the main looper, so idling lets the receiver run
        // before changeUserFlag is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("changeUserFlag: " + BuoySdkHolder.changeUserFlag);
    }

    private boolean called;

    /**
     * Runs the main looper (its clock going with real time) until a callback has come; answers the
     * amount dialog if one shows, and launches an activity the channel starts, as Android would.
     */
    private void waitForCallback() throws Exception {
        // Polls for at most 20000 ms; each pass advances the looper clock 10 ms and sleeps 10 ms,
        // so a message posted with a 500 ms delay runs after about 50 passes.
        for (long end = System.currentTimeMillis() + 20000; !called && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Robolectric only records a started activity; building it from the intent's class
            // name with that intent and calling setup() runs it, and asSubclass throws
            // ClassCastException for a non-Activity class.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                System.out.println("activity started: " + started.getComponent().getClassName());
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog whose view is an EditText counts, as in
            // SdkConfig.requestPayAmount; the positive click dismisses it, so the next pass does
            // not answer it again.
            if (dialog != null && dialog.isShowing() && shadowOf(dialog).getView() instanceof EditText) {
                System.out.println("amount asked: entering " + props.getProperty("enterAmount"));
                ((EditText) shadowOf(dialog).getView()).setText(props.getProperty("enterAmount"));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10);
        }
        // A timeout prints a note and does not stop run.
        System.out.println(called ? "" : "(no callback)");
        called = false;
    }

    /**
     * Prints each callback under its step label and sets called, which ends the current
     * waitForCallback loop; success and failure both count.
     */
    private class Printer implements EEFN_Listener {
        private final String step;

        Printer(String step) {
            this.step = step;
        }

        @Override
        public void onSuccess(Bundle data) {
            System.out.println(step + " succeeded: " + data);
            called = true;
        }

        @Override
        public void onFailture(int code, String message) {
            System.out.println(step + " failed: " + code + " " + message);
            called = true;
        }
    }
}
