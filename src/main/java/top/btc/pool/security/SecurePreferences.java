package top.btc.pool.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are encrypted. Two keys are derived from the secret (SHA-256 of
 * it, then HMAC-SHA256 of a label): one for AES/CBC, one for HMAC-SHA256. A stored value is
 * Base64(iv | ciphertext | mac), the mac covering the key name, iv and ciphertext, so a value
 * written with another secret or moved to another key reads as null. With encryptKeys the stored
 * key names are Base64(HMAC-SHA256(key name)) too. CBC plus HMAC rather than GCM because minSdk is
 * 16.
 */
public class SecurePreferences {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String HMAC = "HmacSHA256";
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    private final SharedPreferences preferences;
    private final boolean encryptKeys;
    private final SecretKeySpec encryptionKey;
    private final SecretKeySpec macKey;
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context, String prefsName, String secretKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] master = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(UTF8));
            this.encryptionKey = new SecretKeySpec(hmac(new SecretKeySpec(master, HMAC), "encryption".getBytes(UTF8)), "AES");
            this.macKey = new SecretKeySpec(hmac(new SecretKeySpec(master, HMAC), "authentication".getBytes(UTF8)), HMAC);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("SHA-256 or HmacSHA256 is not available", e);
        }
    }

    /**
     * Stores the value encrypted; a null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            preferences.edit().remove(storedKey(key)).apply();
            return;
        }
        preferences.edit().putString(storedKey(key), encrypt(key, value)).apply();
    }

    /**
     * The decrypted value, or null when the key is absent or its value cannot be read with this
     * secret.
     */
    public String getString(String key) {
        String stored = preferences.getString(storedKey(key), null);
        if (stored == null) {
            return null;
        }
        return decrypt(key, stored);
    }

    private String storedKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        try {
            return Base64.encodeToString(hmac(macKey, ("key:" + key).getBytes(UTF8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String key, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(value.getBytes(UTF8));
            byte[] mac = valueMac(key, iv, cipherText);

            byte[] out = new byte[IV_LENGTH + cipherText.length + MAC_LENGTH];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
            System.arraycopy(mac, 0, out, IV_LENGTH + cipherText.length, MAC_LENGTH);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not encrypt the value", e);
        }
    }

    private String decrypt(String key, String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            if (in.length < IV_LENGTH + MAC_LENGTH + 16) {
                return null;
            }
            byte[] iv = Arrays.copyOfRange(in, 0, IV_LENGTH);
            byte[] cipherText = Arrays.copyOfRange(in, IV_LENGTH, in.length - MAC_LENGTH);
            byte[] mac = Arrays.copyOfRange(in, in.length - MAC_LENGTH, in.length);
            // Checked before decrypting: a wrong secret or a tampered value never reaches the cipher.
            if (!MessageDigest.isEqual(mac, valueMac(key, iv, cipherText))) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, encryptionKey, new IvParameterSpec(iv));
            return new String(cipher.doFinal(cipherText), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException: the stored text is not Base64.
            return null;
        }
    }

    private byte[] valueMac(String key, byte[] iv, byte[] cipherText) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(macKey);
        byte[] keyBytes = key.getBytes(UTF8);
        // The key name is length-prefixed so that name and iv cannot be shifted into each other.
        mac.update(new byte[]{
                (byte) (keyBytes.length >>> 24), (byte) (keyBytes.length >>> 16),
                (byte) (keyBytes.length >>> 8), (byte) keyBytes.length
        });
        mac.update(keyBytes);
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    private static byte[] hmac(SecretKeySpec key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(key);
        return mac.doFinal(data);
    }
}
