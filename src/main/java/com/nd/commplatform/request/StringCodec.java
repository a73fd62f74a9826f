package com.nd.commplatform.request;

import android.util.Base64;

/** Binary data such as the icon bytes travels as base64 text. */
public class StringCodec {
    public static byte[] decode(String text) {
        // DEFAULT accepts line breaks. Text that is not valid base64 throws
        // IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
