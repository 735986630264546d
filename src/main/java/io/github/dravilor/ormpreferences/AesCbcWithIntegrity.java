package io.github.dravilor.ormpreferences;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS#5 padding, authenticated by an HMAC-SHA256 over the IV and the
 * cipher text (encrypt-then-MAC).
 */
public class AesCbcWithIntegrity {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String HMAC = "HmacSHA256";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A key for the cipher and a separate key for the HMAC; as a string, each in Base64, joined by
     * ':', for a caller to keep between runs.
     */
    public static class SecretKeys {

        private final SecretKey confidentialityKey;
        private final SecretKey integrityKey;

        private SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }

        /**
         * Reads the form that toString writes.
         */
        public SecretKeys(String keys) {
            final String[] parts = keys.split(":");
            if (parts.length != 2) {
                throw new IllegalArgumentException("Cannot parse confidentialityKey:integrityKey");
            }
            confidentialityKey = new SecretKeySpec(Base64.decode(parts[0], Base64.NO_WRAP), "AES");
            integrityKey = new SecretKeySpec(Base64.decode(parts[1], Base64.NO_WRAP), HMAC);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(confidentialityKey.getEncoded(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(integrityKey.getEncoded(), Base64.NO_WRAP);
        }
    }

    /**
     * The IV, the HMAC and the cipher text; as a string, each in Base64, joined by ':'.
     */
    public static class CipherTextIvMac {

        private final byte[] cipherText;
        private final byte[] iv;
        private final byte[] mac;

        private CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        /**
         * Reads the form that toString writes.
         */
        public CipherTextIvMac(String ivMacCipherText) {
            final String[] parts = ivMacCipherText.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
            }
            iv = Base64.decode(parts[0], Base64.NO_WRAP);
            mac = Base64.decode(parts[1], Base64.NO_WRAP);
            cipherText = Base64.decode(parts[2], Base64.NO_WRAP);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(mac, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipherText, Base64.NO_WRAP);
        }
    }

    /**
     * New random keys, for a caller to keep.
     */
    public static SecretKeys generateKey() throws GeneralSecurityException {
        final KeyGenerator aes = KeyGenerator.getInstance("AES");
        aes.init(128);
        return new SecretKeys(aes.generateKey(), KeyGenerator.getInstance(HMAC).generateKey());
    }

    public static CipherTextIvMac encrypt(String plainText, SecretKeys secretKeys) throws GeneralSecurityException {
        final byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(iv));
        final byte[] cipherText = cipher.doFinal(plainText.getBytes(UTF_8));
        return new CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys));
    }

    /**
     * Throws GeneralSecurityException when the HMAC does not match, as with other keys.
     */
    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys) throws GeneralSecurityException {
        if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys), civ.mac)) {
            throw new GeneralSecurityException("MAC check failed");
        }
        final Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), UTF_8);
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, SecretKeys secretKeys) throws GeneralSecurityException {
        final Mac mac = Mac.getInstance(HMAC);
        mac.init(secretKeys.integrityKey);
        mac.update(iv);
        return mac.doFinal(cipherText);
    }
}
