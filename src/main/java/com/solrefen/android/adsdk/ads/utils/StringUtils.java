package com.solrefen.android.adsdk.ads.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * The lower-case hex SHA-1 digest of the UTF-8 bytes, or null for null.
     */
    @Nullable
    public static String sha1(@Nullable String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * True for a string with text other than whitespace.
     */
    public static boolean stringIsValid(@Nullable String text) {
        return text != null && !TextUtils.isEmpty(text.trim());
    }
}
