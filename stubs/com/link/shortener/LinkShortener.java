/*
 * Stand-in for the link shortening service the share buttons call (its library is obfuscated
 * and not served): the short link is the base URL of the setting "link.shortener.base" (a Java
 * system property) followed by a code of seven letters and digits computed from the long link,
 * so one link always gets the same short link. Without the setting there is no short link and the
 * result is null.
 */
package com.link.shortener;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LinkShortener {
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private LinkShortener() {
    }

    public static void shorten(final String longLink, final ShortenCallback callback) {
        callback.onStart();
        final String base = System.getProperty("link.shortener.base");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(base == null || longLink == null ? null : base.replaceAll("/+$", "") + "/" + code(longLink));
            }
        });
    }

    static String code(String longLink) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                code.append(DIGITS.charAt((digest[i] & 0xff) % DIGITS.length()));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
