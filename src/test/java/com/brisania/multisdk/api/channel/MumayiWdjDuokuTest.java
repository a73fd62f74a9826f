/*
 * Runs three channels against one SdkServer. MumayiChannel signs in and pays, while WdjPay and the
 * Duoku PayChannel share that sign-in and only pay. Type 0 orders of Mumayi and Wandoujia start a
 * pay activity (MumayiActivity, WdjActivity), which the test launches itself and which must be
 * finishing once the result arrives. Duoku opens no page and reports its own error code. Type 1
 * orders go through EEFN, and the static paid flag of each channel class decides success.
 */
package com.brisania.multisdk.api.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.brisania.multisdk.ListenerRecorder;
import com.brisania.multisdk.MumayiActivity;
import com.brisania.multisdk.WdjActivity;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.SdkConfig;
import com.duoku.platform.DKPlatform;
import com.duoku.platform.DkErrorCode;
import com.mumayi.paymentcenter.ui.PaymentUsercenterContro;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Properties;

import standin.SdkServer;

/** Mumayi sign-in and pay; the Wandoujia and Duoku pays, whose player signs in through Mumayi here. */
@RunWith(RobolectricTestRunner.class)
public class MumayiWdjDuokuTest {

    private final SdkServer server = new SdkServer();
    private Activity activity;
    private MumayiChannel mumayi;
    private WdjPay wdj;
    private PayChannel duoku;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties props = new Properties();
        props.setProperty("fgAppid", "1001");
        InitBean initBean = InitBean.inflactBean(activity, props, "", "");
        ListenerRecorder init = new ListenerRecorder();
        mumayi = new MumayiChannel(activity, initBean, init);
        // The test waits for Mumayi's init result before the two pay channels are built on the
        // same bean.
        assertNotNull(init.await().success);
        wdj = new WdjPay(activity, initBean);
        duoku = new PayChannel(activity, initBean);
        // These statics outlive a single test, so they are reset before each one.
        PaymentUsercenterContro.account = "mumayi_player";
        PaymentUsercenterContro.paid = false;
        WandouPay.paid = false;
        DKPlatform.paid = false;
        com.sdk8849game.eefn.EEFN.paid = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListenerRecorder login() throws InterruptedException {
        return ListenerRecorder.login(mumayi, activity);
    }

    /** Pays 6; on a type 0 order of Mumayi or Wandoujia launches the pay activity the channel started. */
    private ListenerRecorder pay(SDKInterface channel, Class<?> payActivity) throws Exception {
        ListenerRecorder pay = new ListenerRecorder();
        channel.pay(activity, "gem60", 6, "role1", pay);
        // Only type 0 orders open a page, and Duoku passes null so it never expects one. The first
        // await lets the result arrive, so the page can then be checked as finishing.
        if (server.orderType == 0 && payActivity != null) {
            Activity page = ListenerRecorder.launchStartedActivity();
            assertEquals(payActivity, page.getClass());
            pay.await();
            assertTrue(page.isFinishing());
        }
        return pay.await();
    }

    @Test
    public void mumayiLoginVerifiesOnServerAndChangeAccountLogsInAgain() throws Exception {
        ListenerRecorder login = login();
        assertEquals(SdkConfig.getToken(activity), login.success.getString("token"));
        assertEquals("mumayi_player", login.success.getString("userid"));
        assertEquals("mumayi_player", login.success.getString("username"));

        ListenerRecorder again = new ListenerRecorder();
        mumayi.changeAccount(activity, again);
        // changeAccount logs in again, and the server hands out a different token.
        assertNotEquals(login.success.getString("token"), again.await().success.getString("token"));

        ListenerRecorder logout = new ListenerRecorder();
        mumayi.logout(activity, logout);
        assertNotNull(logout.await().success);
    }

    @Test
    public void mumayiFailedLoginAndServerRefusalReachTheListener() throws Exception {
        PaymentUsercenterContro.account = null;
        // A null account is a failed Mumayi login with the channel's own message, while an empty
        // account is refused with "no user given".
        assertEquals("登录失败, 请稍候重试.", login().failMessage);
        PaymentUsercenterContro.account = "";
        assertEquals("no user given", login().failMessage);
    }

    @Test
    public void mumayiPayGoesThroughMumayiActivityOrTheGamesOwnPay() throws Exception {
        server.orderType = 1;
        // Before login the order request is refused with "not logged in".
        assertEquals("not logged in", pay(mumayi, MumayiActivity.class).failMessage);
        login();
        assertEquals("unpaid", pay(mumayi, MumayiActivity.class).failMessage);
        com.sdk8849game.eefn.EEFN.paid = true;
        assertEquals(6, pay(mumayi, MumayiActivity.class).success.getInt("money"));

        server.orderType = 0;
        // An unpaid type 0 Mumayi order fails with the channel's own message.
        assertEquals("支付失败", pay(mumayi, MumayiActivity.class).failMessage);
        // The process was started again and has lost the listener: the result still closes the page.
        mumayi.pay(activity, "gem60", 6, "role1", new ListenerRecorder());
        // Clearing the static listener acts like a restarted process; idling the main looper lets
        // the page handle the result and finish with no listener to tell.
        MumayiChannel.sdkListener = null;
        Activity page = ListenerRecorder.launchStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        PaymentUsercenterContro.paid = true;
        assertNotNull(pay(mumayi, MumayiActivity.class).success);
    }

    @Test
    public void wdjPayGoesThroughWdjActivityOrTheGamesOwnPay() throws Exception {
        login();
        assertEquals("支付失败，请稍后重试", pay(wdj, WdjActivity.class).failMessage);
        // Wandoujia is sent the amount in hundredths (6 becomes 600) and the server's order id as
        // out_trade_no.
        assertEquals(600, WandouPay.lastOrder.money);
        assertEquals("order1", WandouPay.lastOrder.out_trade_no);
        WandouPay.paid = true;
        assertNotNull(pay(wdj, WdjActivity.class).success);
    }

    @Test
    public void amountZeroAsksTheAmountFirst() throws Exception {
        login();
        WandouPay.paid = true;
        ListenerRecorder wdjPay = new ListenerRecorder();
        wdj.pay(activity, "gem", 0, "role1", wdjPay);
        // Amount 0 shows an input dialog first, and WdjActivity starts only after "12" is
        // confirmed, which gives an order of 1200.
        enterAmount("12");
        assertEquals(WdjActivity.class, ListenerRecorder.launchStartedActivity().getClass());
        assertNotNull(wdjPay.await().success);
        assertEquals(1200, WandouPay.lastOrder.money);

        server.orderType = 1;
        com.sdk8849game.eefn.EEFN.paid = true;
        // Through EEFN the success reports the entered amount unscaled, for both Mumayi and Duoku.
        assertEquals(7, ListenerRecorder.pay(mumayi, activity, 0, "7").success.getInt("money"));
        assertEquals(9, ListenerRecorder.pay(duoku, activity, 0, "9").success.getInt("money"));
    }

    /**
     * Types the amount into the latest dialog's EditText view and presses its positive button.
     */
    private static void enterAmount(String amount) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void duokuPayGoesThroughDuokuOrTheGamesOwnPay() throws Exception {
        login();
        ListenerRecorder unpaid = pay(duoku, null);
        // Duoku's unpaid result carries its BDG_RECHARGE_FAIL code together with the text.
        assertEquals(DkErrorCode.BDG_RECHARGE_FAIL, unpaid.failCode);
        assertEquals("unpaid", unpaid.failMessage);
        DKPlatform.paid = true;
        assertNotNull(pay(duoku, null).success);

        server.orderType = 1;
        assertEquals("unpaid", pay(duoku, null).failMessage);
        com.sdk8849game.eefn.EEFN.paid = true;
        assertEquals(6, pay(duoku, null).success.getInt("money"));
    }

    @Test
    public void duokuOrderRefusalAndNetworkFailureReachTheListener() throws Exception {
        // Without a login the Duoku order is refused with "not logged in".
        assertEquals("not logged in", pay(duoku, null).failMessage);

        server.refuseConnections();
        // With connections refused, the fixed network-failure message is reported; start() brings
        // the server back for tearDown.
        assertEquals("网络错误，请稍后重试", pay(duoku, null).failMessage);
        server.start();
    }
}
