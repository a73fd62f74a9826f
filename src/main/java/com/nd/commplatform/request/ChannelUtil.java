package com.nd.commplatform.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's channel id: the application's "ChannelId" meta-data, null when it has none. */
public class ChannelUtil {
    public static String getChannelId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares no meta-data at all. A numeric value comes
            // back as text, e.g. 1001 gives "1001".
            Object id = meta == null ? null : meta.get("ChannelId");
            return id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
