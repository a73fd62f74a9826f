/*
 * Stand-in for the Huawei pay plug-in (a billing service, not rebuilt): startPay answers on the
 * handler it is given, as message `what`: unpaid (unpaidCode, "30002" for no pay result), unless a
 * test's own call has set paid; a paid answer is signed with signKey, which a test's own call sets too.
 */
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.os.Handler;

import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class IHuaweiPay {

    /** Set by a test's own call only. */
    public static boolean paid = false;

    /** The private key (base64 PKCS#8) paid answers are signed with: set by a test's own call only. */
    public static String signKey;

    /** The code of an unpaid answer; a test's own call sets another, such as "30000" for a cancel. */
    public static String unpaidCode = "30002";

    public static Map<String, Object> lastRequest;

    private int orders;

    public void startPay(Activity activity, Map<String, Object> params, Handler handler, int what) {
        lastRequest = params;
        JSONObject answer = new JSONObject();
        try {
            if (paid) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("userName", params.get("userName"));
                result.put("orderID", "HW" + (++orders));
                result.put("amount", params.get("amount"));
                result.put("errMsg", "success");
                result.put("time", String.valueOf(System.currentTimeMillis()));
                result.put("requestId", params.get("requestId"));
                String sign = signKey == null ? "" : Rsa.sign(HuaweiPayUtil.getSignData(result), signKey);
                answer = new JSONObject(result).put("returnCode", "0").put("sign", sign);
            } else {
                answer.put("returnCode", unpaidCode).put("errMsg", "no pay result");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(what, answer.toString()).sendToTarget();
    }
}
