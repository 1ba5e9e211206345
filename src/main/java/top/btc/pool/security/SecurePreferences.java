/*
 * Keeps strings in a private SharedPreferences file in encrypted form. The constructor hashes the
 * secret into a 256-bit AES key, put encrypts each value with a fresh random IV, and getString
 * splits that IV off again to decrypt. storedName is applied on both paths. Reads therefore find
 * an entry only when the secret and the encryptKeys flag match those used when writing it.
 */
package top.btc.pool.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are AES encrypted with a key derived from the secret (SHA-256 of
 * it), stored as Base64(iv | ciphertext). With encryptKeys the key names are stored as
 * Base64(HMAC-SHA256(name)) under the same key, so another secret finds nothing.
 */
public class SecurePreferences {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private final SharedPreferences preferences;
    private final boolean encryptKeys;
    /**
     * 32 bytes from SHA-256, giving AES with a 256-bit key. The same bytes also key the HMAC for
     * names.
     */
    private final SecretKeySpec key;

    public SecurePreferences(Context context, String prefsName, String secretKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            // A null secret throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String name, String value) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on every call, so writing the same value twice stores different text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Bytes 0 to 15 hold the IV and the rest the ciphertext. For a 5-byte value, padding
            // gives 16 bytes of ciphertext, 32 stored bytes and 44 Base64 characters.
            byte[] stored = Arrays.copyOf(iv, iv.length + cipherText.length);
            System.arraycopy(cipherText, 0, stored, iv.length, cipherText.length);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putString(storedName(name), Base64.encodeToString(stored, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The decrypted value, or null when it is absent or cannot be read with this secret.
     */
    public String getString(String name) {
        String stored = preferences.getString(storedName(name), null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER);
            // A stored value shorter than 16 bytes makes IvParameterSpec throw
            // IllegalArgumentException, which is caught below just like a bad Base64 string.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bytes, 0, 16));
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private String storedName(String name) {
        // Without encryptKeys, names are stored as given, so entries written this way are not
        // found with the flag set.
        if (!encryptKeys) {
            return name;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
            // The 32-byte HMAC always encodes to 44 characters, so every stored name has that
            // length.
            return Base64.encodeToString(mac.doFinal(name.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
