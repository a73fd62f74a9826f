/*
 * Drives GfanSdk against a local SdkServer and the Gfan classes, whose static fields (account,
 * paid, lastOrder) decide what each call returns. Each test gets a fresh activity and a bean with
 * only fgAppid set. Login saves the token, pass code and user name into SdkConfig and the
 * preferences. Pay first gets an order from the server: type 0 goes through GfanPay and type 1
 * through EEFN, and either way the result reaches the ListenerRecorder passed in.
 */
package com.brisania.multisdk.api.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;

import com.brisania.multisdk.ListenerRecorder;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SdkConfig;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.uc.GfanUCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Properties;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GfanSdkTest {

    private final SdkServer server = new SdkServer();
    private Activity activity;
    private GfanSdk sdk;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties props = new Properties();
        props.setProperty("fgAppid", "1001");
        sdk = new GfanSdk(activity, InitBean.inflactBean(activity, props, "", ""));
        // These statics outlive a single test, so they are reset every time; account is the player
        // the Gfan user center reports.
        GfanUCenter.account = "gfan_player";
        GfanPay.paid = false;
        com.sdk8849game.eefn.EEFN.paid = false;
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test runs against its own start.
        server.stop();
    }

    private ListenerRecorder login() throws InterruptedException {
        return ListenerRecorder.login(sdk, activity);
    }

    private ListenerRecorder pay(int money) throws InterruptedException {
        return ListenerRecorder.pay(sdk, activity, money, null);
    }

    @Test
    public void loginVerifiesOnServerAndSavesTheUser() throws Exception {
        ListenerRecorder login = login();
        assertNotNull(login.success);
        assertEquals(SdkConfig.getToken(activity), login.success.getString("token"));
        assertEquals(login.success.getString("username"),
                activity.getSharedPreferences("multisdk_config", 0).getString("userName", null));
        // The pass code saved locally must be the one the server issued for that token.
        assertEquals(server.passCodes.get(SdkConfig.getToken(activity)), SdkConfig.getPassCode(activity));

        ListenerRecorder logout = new ListenerRecorder();
        sdk.logout(activity, logout);
        assertNotNull(logout.await().success);
        // Logout also clears the current Gfan user.
        assertNull(GfanUCenter.currentUser());

        GfanUCenter.account = null;
        ListenerRecorder change = new ListenerRecorder();
        sdk.changeAccount(activity, change);
        // With no Gfan account, changeAccount fails with code 201, not the 203 that pay failures
        // use.
        assertEquals(201, change.await().failCode);
    }

    @Test
    public void payGoesThroughGfanOrTheGamesOwnPay() throws Exception {
        login();
        // An unpaid Gfan order fails with 203, and an amount of 6 reaches GfanPay as money 60 with
        // the name "gem60".
        assertEquals(203, pay(6).failCode);
        assertEquals(60, GfanPay.lastOrder.money);
        assertEquals("gem60", GfanPay.lastOrder.name);

        GfanPay.paid = true;
        assertNotNull(pay(6).success);

        // Order type 1 bypasses GfanPay, so the EEFN flag decides the result, and success reports
        // the unscaled amount 6.
        server.orderType = 1;
        assertEquals(203, pay(6).failCode);
        com.sdk8849game.eefn.EEFN.paid = true;
        assertEquals(6, pay(6).success.getInt("money"));
    }

    @Test
    public void amountZeroAsksTheAmountFirst() throws Exception {
        login();
        GfanPay.paid = true;
        // Amount 0 makes the SDK ask for an amount first; the entered "12" becomes a GfanPay order
        // of 120.
        assertNotNull(ListenerRecorder.pay(sdk, activity, 0, "12").success);
        assertEquals(120, GfanPay.lastOrder.money);

        ListenerRecorder empty = new ListenerRecorder();
        sdk.pay(activity, "gem", 0, "role1", empty);
        // Confirming the amount dialog with nothing typed fails with 203, just as cancelling it
        // does below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(203, empty.await().failCode);

        ListenerRecorder cancelled = new ListenerRecorder();
        sdk.pay(activity, "gem", 0, "role1", cancelled);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(203, cancelled.await().failCode);
    }

    @Test
    public void refusalAndNetworkFailureReachTheListener() throws Exception {
        // Without a login the order is refused, and the refusal text reaches the listener
        // unchanged.
        assertEquals("not logged in", pay(6).failMessage);


        // With connections refused, the SDK reports its own fixed network-failure message; start()
        // brings the server back for tearDown.
        server.refuseConnections();
        assertEquals("网络错误，请稍后重试", pay(6).failMessage);
        server.start();
    }
}
