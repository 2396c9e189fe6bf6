package com.telvatia.android.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the fixed 16-byte KEY (UTF-8); the cipher text travels as Base64
 * without line breaks. Used for stored account data and for every password sent to the server,
 * which decrypts with the same key.
 */
public class AESUtil {

    public static final String KEY = "TelvatiaAesKey16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An empty, missing or undecryptable value gives "".
     */
    public static String decrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
