package com.brisania.multisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.channel.GfanSdk;
import com.brisania.multisdk.api.channel.LenovoSdk;
import com.brisania.multisdk.api.channel.OppoChannel;
import com.nearme.gamecenter.open.api.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.InputStream;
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
        InputStream in = new FileInputStream(System.getProperty("channel.config", "src/example/gfan.properties"));
        props.load(in);
        in.close();
        SdkServer server = new SdkServer();
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitBean initBean = InitBean.inflactBean(activity, props, "", "");
        SDKInterface sdk = createChannel(props.getProperty("channel"), activity, initBean);

        sdk.login(activity, new Printer("login"), null);
        waitForCallback();
        if (sdk instanceof OppoChannel) {
            sdk.submitExtendData("enterServer", props.getProperty("object"), "10", 1, "zone1");
            System.out.println("role info sent: " + GameCenterSDK.lastExtendInfo);
        }
        sdk.pay(activity, props.getProperty("sid"), Integer.parseInt(props.getProperty("amount")),
                props.getProperty("object"), new Printer("pay"));
        waitForCallback();
        sdk.logout(activity, new Printer("logout"));
        waitForCallback();
        server.stop();
    }

    private SDKInterface createChannel(String channel, Activity activity, InitBean initBean) throws InterruptedException {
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
        throw new IllegalArgumentException("unknown channel: " + channel);
    }

    private boolean called;

    /** Runs the main looper until a callback has come; answers the amount dialog if one shows. */
    private void waitForCallback() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !called && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && shadowOf(dialog).getView() instanceof EditText) {
                System.out.println("amount asked: entering " + props.getProperty("enterAmount"));
                ((EditText) shadowOf(dialog).getView()).setText(props.getProperty("enterAmount"));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10);
        }
        System.out.println(called ? "" : "(no callback)");
        called = false;
    }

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
