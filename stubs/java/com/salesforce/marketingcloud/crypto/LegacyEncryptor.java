// Stand-in for com.salesforce.marketingcloud.crypto.LegacyEncryptor, which the repo lacks: the
// older scheme, used only to read data left by the legacy storage (so only decrypt is its own):
// AES/CBC/PKCS5Padding over Base64(iv || ciphertext); the key is PBKDF2 (HmacSHA1) of the
// application id and access token with the legacy salt kept in the old preferences.
package com.salesforce.marketingcloud.crypto;

import android.content.Context;
import android.util.Base64;

import com.salesforce.marketingcloud.util.Preconditions;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

public class LegacyEncryptor extends Encryptor {

    private static final int IV_LENGTH = 16;

    /** The context is not needed by this scheme; the parameter matches the caller. */
    public LegacyEncryptor(Context context, String appId, String accessToken, String salt) throws GeneralSecurityException {
        super(deriveKey("PBKDF2WithHmacSHA1", appId + accessToken,
                Preconditions.checkNotNull(salt, "Legacy salt is missing.").getBytes(StandardCharsets.UTF_8), 1000, 128));
    }

    @Override
    public String decrypt(String data) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] in = decode(data);
        if (in.length <= IV_LENGTH) {
            throw new IllegalBlockSizeException("Encrypted value too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
    }
}
