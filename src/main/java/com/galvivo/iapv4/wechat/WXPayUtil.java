/*
 * Three independent helpers for a WeChat pay request: a random nonce, the time in whole seconds,
 * and a hex signature of its fields; only the nonce uses the shared random source.
 */
package com.galvivo.iapv4.wechat;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** What a WeChat pay request needs: a nonce, the time in seconds, and the signature of its fields. */
public final class WXPayUtil {
    /**
     * Nonce alphabet of 62 letters and digits; each of the 32 nonce characters is an index drawn
     * uniformly into it.
     */
    private static final String SYMBOLS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private WXPayUtil() {
    }

    public static String generateNonceStr() {
        char[] nonce = new char[32];
        for (int i = 0; i < nonce.length; i++) nonce[i] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        return new String(nonce);
    }

    public static long getCurrentTimestamp() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /** Signs "k1=v1&k2=v2...&key=KEY" (keys sorted, blank values and "sign" left out) as upper-case hex. */
    public static String generateSignature(Map<String, String> data, String key, WXPayConstants.SignType signType) throws Exception {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts the keys, so {b=2, a=1, sign=x} with key K signs "a=1&b=2&key=K"
        // whatever order the input map had.
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            if (entry.getKey().equals("sign") || entry.getValue() == null || entry.getValue().trim().isEmpty()) continue;
            text.append(entry.getKey()).append('=').append(entry.getValue().trim()).append('&');
        }
        text.append("key=").append(key);
        byte[] bytes = text.toString().getBytes("UTF-8");
        byte[] digest;
        if (signType == WXPayConstants.SignType.HMACSHA256) {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key both keys the Mac and ends the signed text; any other sign type, null
            // included, takes the MD5 branch.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            digest = mac.doFinal(bytes);
        } else {
            digest = MessageDigest.getInstance("MD5").digest(bytes);
        }
        StringBuilder hex = new StringBuilder();
        // Masking keeps a negative byte such as -1 as "ff"; MD5 yields 32 hex characters,
        // HMAC-SHA256 yields 64.
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        return hex.toString().toUpperCase(Locale.ROOT);
    }
}
