/*
 * Provides static helpers that read the OS release, the app's version code and the phone's device
 * id, and that decode image bytes into a Bitmap.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;

/** What the requests tell of the device and the app, and the icon bitmaps. */
public class AppUtil {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the app's own package, the version code is
            // answered as 0.
            return 0;
        }
    }

    public static String getImei(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // decodeByteArray returns null when the bytes are not a decodable image, so callers may
        // get a null Bitmap.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
