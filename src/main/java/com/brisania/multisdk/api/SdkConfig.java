/*
 * Static helpers around one private SharedPreferences file. Setters write string values and
 * getters read them back, with "" for anything never saved; getDeviceId builds on that to create
 * an id once. hash produces MD5 hex, and requestPayAmount asks the user for an amount in a dialog
 * and reports it through an EEFN_Listener.
 */
package com.brisania.multisdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 渠道SDK配置和登录信息, 保存在SharedPreferences中
 */
public class SdkConfig {

    private static final String PREFS = "multisdk_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        // commit() writes synchronously, so a read right after the save sees the new value.
        prefs(context).edit().putString(key, value).commit();
    }

    private static String read(Context context, String key) {
        // Absent keys give "" rather than null, so callers can test length() without a null check.
        return prefs(context).getString(key, "");
    }

    /**
     * Stored under fgAppid, which getAppId reads.
     */
    public static void saveFgAppid(Context context, String fgAppid) {
        save(context, "fgAppid", fgAppid);
    }

    public static void saveFgAppKey(Context context, String fgAppKey) {
        save(context, "fgAppKey", fgAppKey);
    }

    public static void saveFgAdKey(Context context, String fgAdKey) {
        save(context, "fgAdKey", fgAdKey);
    }

    public static String getAppId(Context context) {
        return read(context, "fgAppid");
    }

    public static String getFgAdKey(Context context) {
        return read(context, "fgAdKey");
    }

    /** 本机标识: 首次使用时生成并保存 */
    public static String getDeviceId(Context context) {
        // The first call finds "", creates a random UUID and stores it; later calls return that
        // same id until the preferences are cleared.
        String deviceId = read(context, "deviceId");
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            save(context, "deviceId", deviceId);
        }
        return deviceId;
    }

    public static String getToken(Context context) {
        return read(context, "token");
    }

    public static void saveToken(Context context, String token) {
        save(context, "token", token);
    }

    public static String getPassCode(Context context) {
        return read(context, "passCode");
    }

    public static void savePassCode(Context context, String passCode) {
        save(context, "passCode", passCode);
    }

    public static void saveUserName(Context context, String userName) {
        save(context, "userName", userName);
    }

    /** MD5, lower-case hex */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff turns a signed byte into 0–255 and %02x pads to two digits: -1
                // gives "ff" and 10 gives "0a", so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must support both MD5 and UTF-8, so these checked exceptions are only
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 未指定金额时向用户询问金额: 确定后回调 onSuccess (Bundle 中 int "money"),
     * 取消或未填写时回调 onFailture.
     */
    public static void requestPayAmount(Context context, final EEFN_Listener listener) {
        final EditText amount = new EditText(context);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Not cancelable, so Back or an outside touch cannot close it; the user leaves through one
        // of the two buttons, and each button reports to the listener.
        new AlertDialog.Builder(context)
                .setTitle("请输入支付金额")
                .setView(amount)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so blank input counts as empty and fails with 203.
                        String text = amount.getText().toString().trim();
                        if (text.length() == 0) {
                            listener.onFailture(203, "未填写支付金额");
                            return;
                        }
                        Bundle data = new Bundle();
                        // For example, "25" gives money 25 in the Bundle.
                        data.putInt("money", Integer.parseInt(text));
                        listener.onSuccess(data);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same 203 as empty input; only the message tells them apart.
                        listener.onFailture(203, "已取消支付");
                    }
                })
                .show();
    }
}
