// Stand-in for com.salesforce.marketingcloud.crypto.Encryptor, which the repo lacks: AES/GCM
// encryption of strings, output Base64(iv || ciphertext). The key is derived with PBKDF2 from the
// application id and access token and a random per-install salt kept in its own preferences file,
// so another token gives another key and old values no longer decrypt.
package com.salesforce.marketingcloud.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.salesforce.marketingcloud.util.Identity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor implements Identity {

    private static final String SALT_PREFS = "ETCryptoPrefs";
    private static final String SALT_KEY = "salt";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    protected final SecretKey key;

    /** Derives the key now, so encrypt and decrypt never meet key-spec errors. */
    public Encryptor(Context context, String appId, String accessToken) throws GeneralSecurityException {
        this(deriveKey("PBKDF2WithHmacSHA256", appId + accessToken, installSalt(context), 10000, 256));
    }

    protected Encryptor(SecretKey key) {
        this.key = key;
    }

    protected static SecretKey deriveKey(String algorithm, String password, byte[] salt, int iterations, int bits)
            throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, bits);
        try {
            byte[] raw = SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
            return new SecretKeySpec(raw, "AES");
        } finally {
            spec.clearPassword();
        }
    }

    private static synchronized byte[] installSalt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SALT_PREFS, Context.MODE_PRIVATE);
        String salt = preferences.getString(SALT_KEY, null);
        if (salt == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString(SALT_KEY, salt).commit();
        }
        return Base64.decode(salt, Base64.NO_WRAP);
    }

    public String encrypt(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(data.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** A value sealed under another key fails its tag check (AEADBadTagException). */
    public String decrypt(String data) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] in = decode(data);
        if (in.length <= IV_LENGTH) {
            throw new IllegalBlockSizeException("Encrypted value too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, Arrays.copyOf(in, IV_LENGTH)));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
    }

    /** Text that is not Base64 cannot be something this class wrote. */
    protected static byte[] decode(String data) throws GeneralSecurityException {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not an encrypted value", e);
        }
    }
}
