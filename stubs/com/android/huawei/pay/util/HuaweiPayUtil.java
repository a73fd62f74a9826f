/* Replacement for the Huawei pay SDK's sign-data helper (outside code): the text that is signed. */
package com.android.huawei.pay.util;

import java.util.Map;
import java.util.TreeMap;

public class HuaweiPayUtil {

    /** The parameters as key=value pairs, sorted by key, joined with '&'. */
    public static String getSignData(Map<String, ?> params) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, ?> param : new TreeMap<String, Object>(params).entrySet()) {
            data.append(data.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        return data.toString();
    }
}
