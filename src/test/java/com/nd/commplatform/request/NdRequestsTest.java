/*
 * Tests the request classes of the commplatform package against a local NdServer that starts fresh
 * for each test. Each test starts requests through call(), which runs the Robolectric main looper
 * until the listener has recorded a code, then checks the code, the parsed result and side effects
 * on SessionConfig, shared preferences and the server's records. The codes checked are 0 for
 * success, 1 where the server rejects the input, 2 for an expired session (which also logs out),
 * -3 for an unreadable answer, -2 for a network failure, and -1 when there is no looper.
 * SessionConfig is static and shared by all tests, so setUp signs in again and sets the session
 * fields before each test.
 */
package com.nd.commplatform.request;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.ResPageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.LoopbackServer;
import standin.NdServer;

@RunWith(RobolectricTestRunner.class)
public class NdRequestsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server data.
     * Account 0 is always the "player" account signed in by setUp.
     */
    private final NdServer server = new NdServer();
    private Context app;

    /** Records the callback: the code and the result. */
    private static class Got<T> implements NdCallbackListener<T> {
        /**
         * The code is boxed so that null means no callback yet, which is different from a success
         * code of 0. The call() loop polls this field.
         */
        Integer code;
        T result;

        @Override
        public void callback(int code, T result) {
            this.code = code;
            this.result = result;
        }
    }

    /**
     * Each test passes a lambda that starts one request with the given listener. Some calls cast
     * the lambda to Call<T> explicitly because their result is not assigned to a typed variable,
     * so T has to be given.
     */
    private interface Call<T> {
        void send(NdCallbackListener<T> listener);
    }

    /** Sends one request and runs the main looper until its callback has come. */
    private static <T> Got<T> call(Call<T> call) throws InterruptedException {
        Got<T> got = new Got<T>();
        call.send(got);
        // The loop ends as soon as a code arrives or after 20000 ms. Each pass idles the main
        // looper so that posted callbacks run, then sleeps 5 ms to give other threads time to
        // produce the answer.
        for (long end = System.currentTimeMillis() + 20000; got.code == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A timeout fails here with "no callback" instead of returning a Got whose code is null.
        assertNotNull("no callback", got.code);
        return got;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // signIn returns a session id that the server accepts. errorCode2LogsTheSessionOut
        // replaces it with "expired" to get code 2.
        SessionConfig.sessionId = server.signIn("player");
        SessionConfig.loggedIn = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payRecordsComeAsAPage() throws Exception {
        // Asking for page 1 with a page size of 2 from a server holding 3 records gives a total
        // count of 3 but only the first 2 records in the list.
        Got<NdPageList<NdPayRecord>> page = call(l -> new PayRecordListRequest().queryPayRecords(1001, 1, 2, app, l));
        assertEquals(0, (int) page.code);
        assertEquals(3, page.result.getTotalCount());
        assertEquals(1, page.result.getPagination().getPageIndex());
        assertEquals(2, page.result.getList().size());
        NdPayRecord first = page.result.getList().get(0);
        assertEquals("S1 MZCity 2024-05-01 10:00 Gem pack 2 12.5", first.getSerial() + " " + first.getAppName() + " "
                + first.getTime() + " " + first.getProductName() + " " + first.getCount() + " " + first.getPay91Bean());

        // With no records, the total is 0 and the list is empty, yet the page index still echoes
        // the requested page 3.
        Got<NdPageList<NdPayRecord>> empty = call(l -> new PayRecordListRequest().queryPayRecords(7, 3, 20, app, l));
        assertEquals(0, (int) empty.code);
        assertEquals(0, empty.result.getTotalCount());
        assertTrue(empty.result.getList().isEmpty());
        assertEquals(3, empty.result.getPagination().getPageIndex());
    }

    @Test
    public void payPasswordAndUserName() throws Exception {
        assertEquals(0, (int) call(l -> new PayPasswordStatusRequest().fetchStatus(app, l)).code);
        // needCheckPayPassword is reset to null first, so the checks below can show that a wrong
        // password (code 1) leaves it null and the right one (code 0) sets it to "1".
        SessionConfig.needCheckPayPassword = null;
        assertEquals(1, (int) call(l -> new CheckPayPasswordRequest().checkPayPassword("000000", app, l)).code);
        assertNull(SessionConfig.needCheckPayPassword);
        assertEquals(0, (int) call(l -> new CheckPayPasswordRequest().checkPayPassword("123456", app, l)).code);
        assertEquals("1", SessionConfig.needCheckPayPassword);

        SharedPreferences prefs = app.getSharedPreferences(UserStore.PREFS, Context.MODE_PRIVATE);
        assertEquals(0, (int) call(l -> new SaveUserNameRequest().saveUserName("hero", app, l)).code);
        assertEquals("hero", prefs.getString("UserName", null));
        // Account 0 is the signed-in "player", so the name is saved both locally and on the
        // server.
        assertEquals("hero", server.accounts.get(0).name);
        // Saving an empty name still succeeds, but it removes the UserName key instead of storing
        // an empty string.
        assertEquals(0, (int) call(l -> new SaveUserNameRequest().saveUserName("", app, l)).code);
        assertFalse(prefs.contains("UserName"));
    }

    @Test
    public void pageInfo() throws Exception {
        Got<ResPageInfo> info = call(l -> new ResPageInfoRequest().queryPageInfo(1, "home", app, l));
        assertEquals(0, (int) info.code);
        assertEquals("MZCity: new season starts", info.result.getAppInfo());
        assertEquals("http://platform.example/app/" + app.getPackageName() + "?v=1", info.result.getAppUrl());
        // The time must look like yyyy-MM-dd HH:mm:ss, for example 2024-05-01 10:00:00.
        assertTrue(info.result.getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void iconsComeBackOnlyWhenChanged() throws Exception {
        // A stale checksum ("old") gets the 4-pixel image and the current checksum. Sending the
        // current checksum gets code 0 with a null image and checksum, meaning nothing changed.
        // Asking for id "52" gets code 1 and no image.
        Got<NdIcon> icon = call(l -> new IconRequest().queryIcon(1, "1001", "old", 2, app, l));
        assertEquals(0, (int) icon.code);
        assertEquals(4, icon.result.getImg().getWidth());
        assertEquals(NdServer.ICON_CHECKSUM, icon.result.getCheckSum());
        icon = call(l -> new IconRequest().queryIcon(1, "1001", NdServer.ICON_CHECKSUM, 2, app, l));
        assertEquals(0, (int) icon.code);
        assertNull(icon.result.getImg());
        assertNull(icon.result.getCheckSum());
        icon = call(l -> new IconRequest().queryIcon(1, "52", "old", 2, app, l));
        assertEquals(1, (int) icon.code);
        assertNull(icon.result.getImg());

        // A null checksum never matches, so the full image comes back.
        Got<NdIcon> appIcon = call(l -> new GetIconRequest().getIcon("1001", null, app, l));
        assertEquals(0, (int) appIcon.code);
        assertEquals(4, appIcon.result.getImg().getHeight());
        appIcon = call(l -> new GetIconRequest().getIcon("1001", NdServer.ICON_CHECKSUM, app, l));
        assertEquals(0, (int) appIcon.code);
        assertNull(appIcon.result.getImg());
    }

    @Test
    public void phoneCheckVerifyCodeRegisterAndVerify() throws Exception {
        String phone = "13912345678";
        // The steps run in order: check the phone, ask for a verify code, register, then verify
        // with the code the server generated for that phone. Registration adds account 1 after
        // "player".
        assertEquals(0, (int) call(l -> new CheckPhoneRequest().checkPhone(phone, app, l)).code);
        assertEquals(0, (int) call((Call<ConnectResult>) l -> new GetVerifyCodeRequest().requestVerifyCode(phone, app, l)).code);
        assertEquals(0, (int) call((Call<ConnectResult>) l -> new RegisterUserRequest().registerUser("newbie", phone, app, l)).code);
        assertEquals(asList("newbie", phone), asList(server.accounts.get(1).name, server.accounts.get(1).phone));
        String code = server.verifyCodes.get(phone);
        assertEquals(0, (int) call((Call<Boolean>) l -> new VerifyPhoneRequest().verifyPhone(code, phone, app, l)).code);
    }

    @Test
    public void changePasswordPrizeAndDeviceInfo() throws Exception {
        // Only the signed-in user's password can be changed. The same call naming "other" gets
        // code 1.
        Got<String> changed = call(l -> new ChangePasswordRequest().changePassword("player", "new-secret", app, l));
        assertEquals(0, (int) changed.code);
        assertEquals("password changed", changed.result);
        assertEquals("new-secret", server.accounts.get(0).password);
        assertEquals(1, (int) call((Call<String>) l -> new ChangePasswordRequest().changePassword("other", "x", app, l)).code);

        Got<PrizeInfo> prize = call(l -> new PrizeRequest().start(app, l));
        assertEquals(0, (int) prize.code);
        assertEquals("100 gold", prize.result.getPrize());
        assertEquals("prize won", prize.result.getResult());

        // The device id is set through the TelephonyManager shadow. server.devices then maps that
        // id to the value DeviceInfoRequest sent with it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals(0, (int) call(l -> new DeviceInfoRequest().start(app, l)).code);
        assertEquals("EXAMPLE01", server.devices.get("860000000000001"));
    }

    @Test
    public void errorCode2LogsTheSessionOut() throws Exception {
        // With an expired session the request gets code 2, and the client clears both loggedIn and
        // sessionId.
        SessionConfig.sessionId = "expired";
        assertEquals(2, (int) call(l -> new PayPasswordStatusRequest().fetchStatus(app, l)).code);
        assertFalse(SessionConfig.loggedIn);
        assertNull(SessionConfig.sessionId);

        // loggedIn is set again so the test can show that PrizeRequest also logs out on code 2,
        // not only PayPasswordStatusRequest.
        SessionConfig.loggedIn = true;
        assertEquals(2, (int) call((Call<PrizeInfo>) l -> new PrizeRequest().start(app, l)).code);
        assertFalse(SessionConfig.loggedIn);
    }

    @Test
    public void badAnswersGiveMinus3AndNetworkFailuresMinus2() throws Exception {
        // A one-element array lets the anonymous server return whatever reply the test sets later.
        final byte[][] reply = new byte[1][];
        LoopbackServer bad = new LoopbackServer() {
            @Override
            protected byte[] answer(String path, Map<String, String> fields, byte[] body) {
                return reply[0];
            }
        };
        bad.start();
        // An empty body and an ErrorCode that is not a number both give -3.
        for (String answer : new String[] {"", "{\"ErrorCode\":\"x\"}"}) {
            reply[0] = answer.getBytes("UTF-8");
            assertEquals(answer, -3, (int) call((Call<ResPageInfo>) l -> new ResPageInfoRequest().queryPageInfo(1, null, app, l)).code);
        }
        // Even on -3, the pay-record result is not null and keeps the requested page index 4.
        Got<NdPageList<NdPayRecord>> page = call(l -> new PayRecordListRequest().queryPayRecords(1001, 4, 10, app, l));
        assertEquals(-3, (int) page.code);
        assertEquals(4, page.result.getPagination().getPageIndex());

        // A null reply gives -2, as does a refused connection after refuseConnections().
        reply[0] = null;
        assertEquals(-2, (int) call(l -> new DeviceInfoRequest().start(app, l)).code);
        bad.refuseConnections();
        assertEquals(-2, (int) call(l -> new SaveUserNameRequest().saveUserName("hero", app, l)).code);
    }

    @Test
    public void noLooperGivesMinus1AndACancelledAnswerIsIgnored() throws Exception {
        // The request is started on a plain thread that has no Looper. start returns -1 and calls
        // the listener at once with -1 on that thread, which is why the code is already set after
        // join.
        Got<PrizeInfo> noLooper = new Got<PrizeInfo>();
        int[] noLooperId = {0};
        Thread thread = new Thread(() -> noLooperId[0] = new PrizeRequest().start(app, noLooper));
        thread.start();
        thread.join();
        assertEquals(asList(-1, -1), asList(noLooper.code, noLooperId[0]));

        Got<PrizeInfo> cancelled = new Got<PrizeInfo>();
        // The loop waits until the main looper has something queued, which means the answer has
        // been posted. The request is then cancelled before the looper idles, so the callback
        // never runs.
        int id = new PrizeRequest().start(app, cancelled);
        for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        RequestManager.getInstance().cancel(id, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cancelled.code);
        // The server did answer it: the prize is gone.
        assertEquals(1, (int) call((Call<PrizeInfo>) l -> new PrizeRequest().start(app, l)).code);
    }
}
