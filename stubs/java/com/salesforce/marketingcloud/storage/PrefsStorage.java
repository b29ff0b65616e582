// Stand-in for com.salesforce.marketingcloud.storage.PrefsStorage, which the repo lacks: a
// preferences file ("ETEncryptedPrefs") whose values are stored encrypted.
package com.salesforce.marketingcloud.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.salesforce.marketingcloud.crypto.Encryptor;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class PrefsStorage {

    private final SharedPreferences preferences;
    private final Encryptor encryptor;

    public PrefsStorage(Context context, Encryptor encryptor) {
        this.preferences = context.getSharedPreferences("ETEncryptedPrefs", Context.MODE_PRIVATE);
        this.encryptor = encryptor;
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    /** Used by the legacy migration in BaseStorage. */
    void put(String key, String value) throws GeneralSecurityException, UnsupportedEncodingException {
        preferences.edit().putString(key, encryptor.encrypt(value)).apply();
    }
}
