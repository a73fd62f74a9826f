/*
 * Exercises the platform's request classes one after another under Robolectric. run loads the
 * properties, starts NdServer, signs in, stores the session in SessionConfig's static fields, then
 * hands each request to send. send installs a listener that prints the code and the result as
 * JSON, and pumps the main looper until that listener fires or 20 s pass. The verify step reuses
 * the code NdServer kept for the phone registered just before.
 */
package com.nd.commplatform.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.request.ChangePasswordRequest;
import com.nd.commplatform.request.CheckPayPasswordRequest;
import com.nd.commplatform.request.CheckPhoneRequest;
import com.nd.commplatform.request.DeviceInfoRequest;
import com.nd.commplatform.request.GetIconRequest;
import com.nd.commplatform.request.GetVerifyCodeRequest;
import com.nd.commplatform.request.IconRequest;
import com.nd.commplatform.request.PayPasswordStatusRequest;
import com.nd.commplatform.request.PayRecordListRequest;
import com.nd.commplatform.request.PrizeRequest;
import com.nd.commplatform.request.RegisterUserRequest;
import com.nd.commplatform.request.ResPageInfoRequest;
import com.nd.commplatform.request.SaveUserNameRequest;
import com.nd.commplatform.request.SessionConfig;
import com.nd.commplatform.request.VerifyPhoneRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import standin.NdServer;

/**
 * Plays the platform screens' part under Robolectric: starts the platform server stand-in, signs in,
 * sends each request with the input of a properties file (-Dnd.config, by default
 * src/example/nd.properties) and prints the code and result that came back. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class NdExample {

    /**
     * HTML escaping is off so characters such as < and & print as they are; any Bitmap prints as
     * its size, e.g. "48x48 bitmap", instead of its fields.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().registerTypeHierarchyAdapter(Bitmap.class,
            (JsonSerializer<Bitmap>) (b, type, c) -> new JsonPrimitive(b.getWidth() + "x" + b.getHeight() + " bitmap")).create();
    private Properties props;

    @Test
    public void run() throws Exception {
        props = new Properties();
        InputStream in = new FileInputStream(System.getProperty("nd.config", "src/example/nd.properties"));
        props.load(in);
        in.close();
        NdServer server = new NdServer();
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // The session id and loggedIn flag are set before the first request is sent.
        SessionConfig.sessionId = server.signIn(p("account"));
        SessionConfig.loggedIn = true;

        send("pay records (105)", l -> new PayRecordListRequest().queryPayRecords(n("appId"), n("pageNo"), n("pageSize"), app, l));
        send("pay password status (40)", l -> new PayPasswordStatusRequest().fetchStatus(app, l));
        send("check pay password (101)", l -> new CheckPayPasswordRequest().checkPayPassword(p("payPassword"), app, l));
        System.out.println("  NeedCheckPayPassword stored: " + SessionConfig.needCheckPayPassword);
        send("save user name (18)", l -> new SaveUserNameRequest().saveUserName(p("userName"), app, l));
        send("page info (19)", l -> new ResPageInfoRequest().queryPageInfo(n("infoType"), p("infoId"), app, l));
        // The first icon query sends the checkSum property, the next sends NdServer.ICON_CHECKSUM,
        // so both answers can be compared.
        send("icon (52)", l -> new IconRequest().queryIcon(1, p("iconId"), p("checkSum"), 1, app, l));
        send("icon again with its checksum (52)", l -> new IconRequest().queryIcon(1, p("iconId"), NdServer.ICON_CHECKSUM, 1, app, l));
        send("app icon (14)", l -> new GetIconRequest().getIcon(p("iconId"), p("checkSum"), app, l));
        // One phone number runs through check, verify code, register and verify, in that order.
        String phone = p("phone");
        send("check phone (56)", l -> new CheckPhoneRequest().checkPhone(phone, app, l));
        send("get verify code (57)", l -> new GetVerifyCodeRequest().requestVerifyCode(phone, app, l));
        send("register user (58)", l -> new RegisterUserRequest().registerUser(p("newUser"), phone, app, l));
        // Read after registration; null if the server stored no code for this phone.
        String code = server.verifyCodes.get(phone);
        System.out.println("  verify code the stand-in sent: " + code);
        send("verify phone (60)", l -> new VerifyPhoneRequest().verifyPhone(code, phone, app, l));
        send("change password (62)", l -> new ChangePasswordRequest().changePassword(p("userName"), p("newPassword"), app, l));
        send("prize (63)", l -> new PrizeRequest().start(app, l));
        send("device info (97)", l -> new DeviceInfoRequest().start(app, l));
        server.stop();
    }

    /**
     * Null for an absent key.
     */
    private String p(String key) {
        return props.getProperty(key);
    }

    /**
     * Throws NumberFormatException if the key is absent or not an integer.
     */
    private int n(String key) {
        return Integer.parseInt(p(key));
    }

    /**
     * Lets each call site be a lambda that receives the listener send builds.
     */
    private interface Request {
        void send(NdCallbackListener listener);
    }

    private boolean called;

    /** Sends one request, runs the main looper until its callback has come and prints it. */
    private void send(final String name, Request request) throws InterruptedException {
        // Cleared before sending so a callback that arrives during request.send is still seen.
        called = false;
        request.send(new NdCallbackListener<Object>() {
            @Override
            public void callback(int code, Object result) {
                System.out.println(name + ": code " + code + ", result " + gson.toJson(result));
                called = true;
            }
        });
        // Runs queued main-looper work every 5 ms until the callback comes or 20000 ms pass; on a
        // timeout send only prints a note and run moves on.
        for (long end = System.currentTimeMillis() + 20000; !called && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!called) {
            System.out.println(name + ": (no callback)");
        }
    }
}
