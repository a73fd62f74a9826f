/*
 * Runs LenovoSdk login and pay against an SdkServer whose answers can be swapped for a refusal.
 * While refuse is set, every request gets a state 0 JSON answer with the message "refused", and
 * the login must pass that text on as its failure. Pay goes through LenovoGameApi, whose static
 * fields record the last price and product.
 */
package com.brisania.multisdk.api.channel;

import static com.brisania.multisdk.ListenerRecorder.login;
import static com.brisania.multisdk.ListenerRecorder.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.brisania.multisdk.ListenerRecorder;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SdkConfig;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LenovoSdkTest {

    /**
     * The server's answer method reads this flag on each request, so flipping it mid-test changes
     * the next response without restarting the server.
     */
    private boolean refuse;
    private final SdkServer server = new SdkServer() {
        @Override
        protected byte[] answer(String path, Map<String, String> fields, byte[] body) throws IOException {
            return refuse ? "{\"state\":0,\"message\":\"refused\"}".getBytes("UTF-8") : super.answer(path, fields, body);
        }
    };
    private Activity activity;
    private LenovoSdk sdk;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties props = new Properties();
        props.setProperty("fgAppid", "1001");
        sdk = new LenovoSdk(activity, InitBean.inflactBean(activity, props, "", ""));
        LenovoGameApi.account = "lenovo_player";
        LenovoGameApi.paid = false;
        com.sdk8849game.eefn.EEFN.paid = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginVerifiesOnServerOrReportsTheFailure() throws Exception {
        ListenerRecorder login = login(sdk, activity);
        assertEquals(SdkConfig.getToken(activity), login.success.getString("token"));
        assertEquals(server.passCodes.get(SdkConfig.getToken(activity)), SdkConfig.getPassCode(activity));

        refuse = true;
        // A state 0 answer fails the login, and the failure carries the server's message.
        assertEquals("refused", login(sdk, activity).failMessage);

        refuse = false;
        LenovoGameApi.account = null;
        // With no Lenovo account the login fails with code 203, whereas the Gfan and Oppo tests
        // expect 201.
        assertEquals(203, login(sdk, activity).failCode);
    }

    @Test
    public void payGoesThroughLenovoOrTheGamesOwnPay() throws Exception {
        login(sdk, activity);
        assertEquals(203, pay(sdk, activity, 6, null).failCode);
        // Lenovo gets the price in hundredths: an amount of 6 becomes 600, and the later 12
        // becomes 1200.
        assertEquals(600, LenovoGameApi.lastPrice);
        assertEquals("gem60", LenovoGameApi.lastProduct);

        LenovoGameApi.paid = true;
        assertNotNull(pay(sdk, activity, 0, "12").success);
        assertEquals(1200, LenovoGameApi.lastPrice);
    }
}
