/*
 * Drives HuaweiSdk through init, login with the floating buoy, and pay signed with a fresh RSA key
 * pair. setUp generates the keys for each test and passes them Base64-encoded as rsaPrivate and
 * rsaPublic. It then resets the static switches of the Huawei classes, which decide the access
 * token, the pay result, a missing plug-in and the answer's signing key. Order type 0 pays through
 * the Huawei pay plug-in, whose request must carry a signature over selected fields; type 1 pays
 * through EEFN.
 */
package com.brisania.multisdk.api.channel;

import static com.brisania.multisdk.ListenerRecorder.login;
import static com.brisania.multisdk.ListenerRecorder.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.brisania.multisdk.ListenerRecorder;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SdkConfig;
import com.huawei.buoy.BuoySdkHolder;
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;
import com.huawei.hwid.openapi.out.microkernel.IHwIDOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HuaweiSdkTest {

    private final SdkServer server = new SdkServer();
    private Activity activity;
    private HuaweiSdk sdk;
    private String privateKey;
    private String publicKey;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPair keys = newKeys();
        privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Properties props = new Properties();
        props.setProperty("fgAppid", "1001");
        props.setProperty("appid", "hwapp");
        props.setProperty("payId", "hwpay");
        props.setProperty("rsaPrivate", privateKey);
        props.setProperty("rsaPublic", publicKey);
        ListenerRecorder init = new ListenerRecorder();
        sdk = new HuaweiSdk(activity, InitBean.inflactBean(activity, props, "", ""), init);
        // The constructor has already reported init success by the time it returns.
        assertNotNull(init.success);
        IHwIDOpenSDK.accessToken = "hwid-token-1";
        IHuaweiPay.paid = false;
        IHuaweiPay.signKey = null;
        IHuaweiPay.unpaidCode = "30002";
        MicroKernelFramework.missingPlugin = null;
        com.sdk8849game.eefn.EEFN.paid = false;
        BuoySdkHolder.sdk = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call gives a new pair, so the last pay check can sign with a private key that does not
     * match the configured public key.
     */
    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void loginVerifiesOnServerAndRunsTheBuoy() throws Exception {
        ListenerRecorder login = login(sdk, activity);
        assertEquals(SdkConfig.getToken(activity), login.success.getString("token"));
        // The Huawei access token is used as the user id, and the user name is that token with a
        // "user_" prefix.
        assertEquals("hwid-token-1", login.success.getString("userid"));
        assertEquals("user_hwid-token-1", login.success.getString("username"));
        // Login initialises the buoy and shows its small window, and the calls are recorded in
        // order.
        assertEquals(Arrays.asList("init", "showSmallWindow"), BuoySdkHolder.sdk.calls);

        // onStop hides both buoy windows and onResume shows the small one again; logout then
        // destroys the buoy and releases the HwID SDK.
        sdk.onStop();
        sdk.onResume();
        ListenerRecorder logout = new ListenerRecorder();
        sdk.logout(activity, logout);
        assertNotNull(logout.await().success);
        assertEquals(Arrays.asList("init", "showSmallWindow", "hideSmallWindow", "hideBigWindow",
                "showSmallWindow", "destroy"), BuoySdkHolder.sdk.calls);
        assertTrue(((IHwIDOpenSDK) sdk.hwIdSdk).released);

        ((IHwIDOpenSDK) sdk.hwIdSdk).released = false;
        ListenerRecorder change = new ListenerRecorder();
        sdk.changeAccount(activity, change);
        assertNotNull(change.await().success);
        assertTrue(((IHwIDOpenSDK) sdk.hwIdSdk).released);
    }

    @Test
    public void refusedVerifyAndNetworkFailureReachTheListener() throws Exception {
        // An empty access token ends the login with the failure text "no user given".
        IHwIDOpenSDK.accessToken = "";
        assertEquals("no user given", login(sdk, activity).failMessage);

        server.refuseConnections();
        assertEquals("网络错误，请稍后重试", login(sdk, activity).failMessage);
        server.start();
    }

    @Test
    public void payType0SignsTheRequestAndChecksTheAnswer() throws Exception {
        login(sdk, activity);
        // A missing HuaweiPaySDK plug-in makes pay fail with the plug-in load message.
        MicroKernelFramework.missingPlugin = "HuaweiPaySDK";
        assertEquals("支付插件加载失败", pay(sdk, activity, 6, null).failMessage);
        MicroKernelFramework.missingPlugin = null;
        // unpaid: the plug-in answers 30002
        assertEquals("支付失败, 请稍候再试", pay(sdk, activity, 6, null).failMessage);
        Map<String, Object> request = IHuaweiPay.lastRequest;
        Map<String, Object> signed = new HashMap<String, Object>();
        // These six fields form the signed data, so the test rebuilds that map from the last
        // request and verifies the sign with the public key.
        for (String key : new String[] {"userID", "applicationID", "amount", "productName", "productDesc", "requestId"}) {
            signed.put(key, request.get(key));
        }
        // The amount is sent as a two-decimal string, so 6 becomes "6.00".
        assertEquals("6.00", signed.get("amount"));
        assertTrue(Rsa.doCheck(HuaweiPayUtil.getSignData(signed), (String) request.get("sign"), publicKey));
        // An unpaid answer of 30000 gives the same failure message as 30002.
        IHuaweiPay.unpaidCode = "30000";
        assertEquals("支付失败, 请稍候再试", pay(sdk, activity, 6, null).failMessage);

        IHuaweiPay.paid = true;
        // A paid answer is signed with signKey and is accepted only when it verifies against the
        // configured public key.
        IHuaweiPay.signKey = privateKey;
        assertNotNull(pay(sdk, activity, 6, null).success);

        // A private key from a new pair gives a signature the configured public key rejects, so
        // even a paid answer becomes a failure.
        IHuaweiPay.signKey = Base64.getEncoder().encodeToString(newKeys().getPrivate().getEncoded());
        assertEquals("支付失败, 请稍候再试", pay(sdk, activity, 6, null).failMessage);
    }

    @Test
    public void otherTypesPayThroughTheGameAndAmountZeroAsksFirst() throws Exception {
        login(sdk, activity);
        server.orderType = 1;
        // Type 1 orders bypass the plug-in: with EEFN unpaid the text is "unpaid", and once it is
        // paid the result carries the amount.
        assertEquals("unpaid", pay(sdk, activity, 6, null).failMessage);
        com.sdk8849game.eefn.EEFN.paid = true;
        assertEquals(6, pay(sdk, activity, 6, null).success.getInt("money"));

        // Amount 0 asks first, and the entered "12" comes back as money 12.
        assertEquals(12, pay(sdk, activity, 0, "12").success.getInt("money"));
    }
}
