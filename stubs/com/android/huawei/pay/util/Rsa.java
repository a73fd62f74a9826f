/*
 * Replacement for the Huawei pay SDK's RSA helper (outside code): SHA256withRSA over the UTF-8
 * text; keys and signatures in base64 (private key PKCS#8, public key X.509).
 */
package com.android.huawei.pay.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String sign(String content, String privateKey) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(content.getBytes(UTF8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean doCheck(String content, String sign, String publicKey) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        signature.update(content.getBytes(UTF8));
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
