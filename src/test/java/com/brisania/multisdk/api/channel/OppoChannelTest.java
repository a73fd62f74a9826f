/*
 * Checks that OppoChannel copies appid, appkey, debug, isLandScape and rate into the GameCenter
 * settings, logs in and pays through GameCenterSDK, and keeps the floating sprite in step with
 * lifecycle and login state. The server subclass keeps the fields of the last request, so the test
 * can see what pay sent. The statics are reset before the channel is built, because the
 * constructor already runs init and reports to the init recorder.
 */
package com.brisania.multisdk.api.channel;

import static com.brisania.multisdk.ListenerRecorder.login;
import static com.brisania.multisdk.ListenerRecorder.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brisania.multisdk.ListenerRecorder;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SdkConfig;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;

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
public class OppoChannelTest {

    /**
     * Fields of the most recent request, replaced on every call the server answers.
     */
    private Map<String, String> sent;
    private final SdkServer server = new SdkServer() {
        @Override
        protected byte[] answer(String path, Map<String, String> fields, byte[] body) throws IOException {
            sent = fields;
            return super.answer(path, fields, body);
        }
    };
    private final ListenerRecorder init = new ListenerRecorder();
    private Activity activity;
    private OppoChannel channel;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties props = new Properties();
        props.setProperty("fgAppid", "1001");
        props.setProperty("appid", "oppo1");
        props.setProperty("appkey", "secret1");
        props.setProperty("debug", "1");
        props.setProperty("isLandScape", "1");
        props.setProperty("rate", "10");
        GameCenterSDK.account = "oppo_player";
        GameCenterSDK.paid = false;
        GameCenterSDK.sprite = null;
        com.sdk8849game.eefn.EEFN.paid = false;
        channel = new OppoChannel(activity, InitBean.inflactBean(activity, props, "", ""), init);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initLoginAccountSwitchAndSprite() throws Exception {
        assertNotNull(init.await().success);
        assertEquals("oppo1", GameCenterSDK.settings.appKey);
        assertEquals("secret1", GameCenterSDK.settings.appSecret);
        // isLandScape 1 turns off portrait and debug 1 turns on debug mode.
        assertTrue(GameCenterSettings.isDebugModel && !GameCenterSettings.isOritationPort);
        assertEquals("10", GameCenterSettings.rate);

        // Before login, onResume shows no sprite; after login it does.
        channel.onResume();
        assertNull(GameCenterSDK.sprite);
        ListenerRecorder login = login(channel, activity);
        assertEquals("oppo_player", login.success.getString("username"));
        assertEquals(SdkConfig.getToken(activity), login.success.getString("token"));
        channel.onResume();
        assertNotNull(GameCenterSDK.sprite);

        ListenerRecorder account = new ListenerRecorder();
        channel.setAccountListener(account);
        GameCenterSDK.account = "oppo_other";
        // A login started from the sprite with another account goes to the listener given to
        // setAccountListener.
        GameCenterSDK.getInstance().doLogin(GameCenterSDK.sprite, activity);
        assertEquals("oppo_other", account.await().success.getString("username"));

        // onStop removes the sprite, and after logout onResume no longer brings it back.
        channel.onStop();
        assertNull(GameCenterSDK.sprite);
        channel.onResume();
        ListenerRecorder logout = new ListenerRecorder();
        channel.logout(activity, logout);
        assertNotNull(logout.await().success);
        channel.onResume();
        assertNull(GameCenterSDK.sprite);

        GameCenterSDK.account = null;
        // With a null account the login fails with 201.
        assertEquals(201, login(channel, activity).failCode);
    }

    @Test
    public void payGoesThroughOppoOrTheGamesOwnPay() throws Exception {
        login(channel, activity);
        assertEquals(203, pay(channel, activity, 6, null).failCode);
        // The pay request carries the field oppoversion set to "165".
        assertEquals("165", sent.get("oppoversion"));
        // Oppo gets the amount in hundredths, so 6 becomes 600 and the entered 12 becomes 1200.
        assertEquals(600, GameCenterSDK.lastAmount);
        assertEquals("gem60", GameCenterSDK.lastProduct);

        GameCenterSDK.paid = true;
        assertNotNull(pay(channel, activity, 0, "12").success);
        assertEquals(1200, GameCenterSDK.lastAmount);
    }

    @Test
    public void submitExtendDataSendsTheRoleString() {
        channel.submitExtendData("enterServer", "role1", "10", 3, "zone3");
        // The extend data is joined as a query-style string of app id, zone, role and grade; the
        // first argument and the number 3 do not appear in it.
        assertEquals("gameId=oppo1&service=zone3&role=role1&grade=10", GameCenterSDK.lastExtendInfo);
    }
}
