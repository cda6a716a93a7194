// Stand-in for com.tozny:aes-crypto's AesCbcWithIntegrity (not on Maven Central), which secure-preferences-lib 0.1.7
// calls to encrypt store_prefs.xml: AES-CBC with an HMAC-SHA256 over IV and cipher text, keys from PBKDF2 or random.
package com.tozny.crypto.android;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcWithIntegrity {
    private static final int AES_KEY_BYTES = 16;
    private static final int HMAC_KEY_BYTES = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The library's generateKey first applies its pseudo-random-number-generator fixes for older
     * Android versions, and this stub does not; here the shared SecureRandom is used as is.
     */
    public static SecretKeys generateKey() throws GeneralSecurityException {
        byte[] confidentialityKey = new byte[AES_KEY_BYTES];
        byte[] integrityKey = new byte[HMAC_KEY_BYTES];
        RANDOM.nextBytes(confidentialityKey);
        RANDOM.nextBytes(integrityKey);
        return new SecretKeys(confidentialityKey, integrityKey);
    }

    public static SecretKeys generateKeyFromPassword(String password, byte[] salt, int iterations)
            throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, (AES_KEY_BYTES + HMAC_KEY_BYTES) * 8);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        byte[] confidentialityKey = new byte[AES_KEY_BYTES];
        byte[] integrityKey = new byte[HMAC_KEY_BYTES];
        System.arraycopy(keyBytes, 0, confidentialityKey, 0, AES_KEY_BYTES);
        System.arraycopy(keyBytes, AES_KEY_BYTES, integrityKey, 0, HMAC_KEY_BYTES);
        return new SecretKeys(confidentialityKey, integrityKey);
    }

    /** Reads keys written by {@link SecretKeys#toString()}. */
    public static SecretKeys keys(String keysString) throws GeneralSecurityException {
        String[] parts = keysString.split(":");
        if (parts.length != 2) {
            throw new GeneralSecurityException("Cannot parse the keys");
        }
        // Unlike the library's keys(), which throws InvalidKeyException when the decoded
        // confidentiality key is not 16 bytes or the integrity key is not 32 bytes, this stub does
        // not check the decoded lengths.
        return new SecretKeys(Base64.getDecoder().decode(parts[0]), Base64.getDecoder().decode(parts[1]));
    }

    public static CipherTextIvMac encrypt(String plaintext, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] iv = new byte[AES_KEY_BYTES];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKeys.confidentialityKey, "AES"), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plaintext.getBytes("UTF-8"));
        return new CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys));
    }

    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys), civ.mac)) {
            throw new GeneralSecurityException("MAC does not match: wrong key or altered value");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKeys.confidentialityKey, "AES"), new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), "UTF-8");
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, SecretKeys secretKeys) throws GeneralSecurityException {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(secretKeys.integrityKey, "HmacSHA256"));
        hmac.update(iv);
        return hmac.doFinal(cipherText);
    }

    public static class SecretKeys {
        final byte[] confidentialityKey;
        final byte[] integrityKey;

        SecretKeys(byte[] confidentialityKey, byte[] integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }

        @Override
        public String toString() {
            return Base64.getEncoder().encodeToString(confidentialityKey) + ":"
                    + Base64.getEncoder().encodeToString(integrityKey);
        }
    }

    public static class CipherTextIvMac {
        final byte[] cipherText;
        final byte[] iv;
        final byte[] mac;

        CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        /** Reads the form written by {@link #toString()}: iv:mac:cipherText, each in Base64. */
        public CipherTextIvMac(String base64IvAndMacAndCipherText) {
            String[] parts = base64IvAndMacAndCipherText.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:cipherText");
            }
            iv = Base64.getDecoder().decode(parts[0]);
            mac = Base64.getDecoder().decode(parts[1]);
            cipherText = Base64.getDecoder().decode(parts[2]);
        }

        @Override
        public String toString() {
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(iv) + ":" + encoder.encodeToString(mac) + ":" + encoder.encodeToString(cipherText);
        }
    }
}
