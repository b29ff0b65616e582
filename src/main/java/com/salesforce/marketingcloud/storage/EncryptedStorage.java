/*
 * Provides the library's storage back end, pairing an encrypting database helper, an encrypted
 * preference store and a plain SharedPreferences file that share one Encryptor. The constructor
 * opens the database at once and wipes both preference stores if the database had to be recreated.
 * upgradeStorage is meant to run after construction. It checks the key by decrypting a stored
 * timestamp and resets everything if that fails. It then copies data left by a legacy database
 * into the current stores, once. The typed storage getters build their database-backed stores
 * lazily on the shared database.
 */
package com.salesforce.marketingcloud.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.crypto.Encryptor;
import com.salesforce.marketingcloud.crypto.LegacyEncryptor;
import com.salesforce.marketingcloud.storage.db.AttributeDbStorage;
import com.salesforce.marketingcloud.storage.db.DatabaseHelper;
import com.salesforce.marketingcloud.storage.db.EtAnalyticDbStorage;
import com.salesforce.marketingcloud.storage.db.InboxMessageDbStorage;
import com.salesforce.marketingcloud.storage.db.LocationDbStorage;
import com.salesforce.marketingcloud.storage.db.MessageDbStorage;
import com.salesforce.marketingcloud.storage.db.RegionDbStorage;
import com.salesforce.marketingcloud.storage.db.RegistrationDbStorage;
import com.salesforce.marketingcloud.storage.db.TriggerDbStorage;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Implements BaseStorage's hooks (context, helper, preferences, encryptor) and adds the key check,
 * the version upgrade and the per-feature storage accessors.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EncryptedStorage extends BaseStorage {

    private static final String TAG = Logger.tag(EncryptedStorage.class);
    /**
     * Key in the plain preferences holding the last storage layout version; a missing entry reads
     * as -1 and marks a first run or a wiped store.
     */
    private static final String VERSION_KEY = "ETStorage.version";
    private static final int CURRENT_VERSION = 1;
    /**
     * Key of an encrypted timestamp kept as a known value, so a later launch can test whether the
     * current Encryptor still reads what was written before.
     */
    private static final String CREATE_DATE_KEY = "create_date";
    private final Context context;
    private final Encryptor encryptor;
    private final SharedPreferences preferences;
    private final PrefsStorage prefsStorage;
    private final DatabaseHelper databaseHelper;

    /**
     * Each feature store below stays null until its getter first runs, then the same instance is
     * returned for the life of this object.
     */
    private EtAnalyticDbStorage etAnalyticStorage;
    private MessageDbStorage messageStorage;
    private RegionDbStorage regionStorage;
    private RegistrationDbStorage registrationStorage;
    private LocationDbStorage locationStorage;
    private InboxMessageDbStorage inboxMessageStorage;
    private AttributeDbStorage attributeStorage;
    private TriggerDbStorage triggerStorage;


    public EncryptedStorage(@NonNull Context context, Encryptor encryptor, @NonNull String appId, @NonNull String accessToken) {
        super(appId, accessToken);
        this.context = context;
        this.encryptor = encryptor;

        databaseHelper = new DatabaseHelper(context, encryptor);
        // Opening here makes the helper create or rebuild the database now, so wasRecreated below
        // reflects this start.
        databaseHelper.getDatabase(); // open the database up front

        prefsStorage = new PrefsStorage(context, encryptor);
        preferences = context.getSharedPreferences("ETSharedPrefs", Context.MODE_PRIVATE);
        // A rebuilt database means earlier rows are gone; clearing both preference stores keeps
        // them from describing data that no longer exists.
        if (databaseHelper.wasRecreated()) {
            prefsStorage.clear();
            preferences.edit().clear().apply();
        }
    }

    private void storeCreateDate(Encryptor encryptor) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Stores the current time in milliseconds, encrypted, purely as a value to test decryption
        // against later; apply writes to disk asynchronously.
        preferences.edit().putString(CREATE_DATE_KEY, encryptor.encrypt(String.valueOf(System.currentTimeMillis()))).apply();
    }

    @Override
    public Encryptor getEncryptor() {
        return encryptor;
    }

    /**
     * An early return on a storage error skips the version step, so the version key is left
     * unchanged and a later call goes through the same checks again.
     */
    public final void upgradeStorage(InitializationStatus.Builder initializationStatus) {
        // test the encryption key
        String createDate = preferences.getString(CREATE_DATE_KEY, null);
        if (createDate != null) {
            try {
                // Only success matters and the plaintext is discarded; an exception here means the
                // current key cannot read the stored value.
                encryptor.decrypt(createDate);
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                initializationStatus.encryptionChanged(true);
                Logger.warn(TAG, "Failed to get encryption test value." , e);
                try {
                    // resetStorage also clears the plain preferences, dropping the version key, so
                    // lastVersion below reads -1 and the legacy database scan runs;
                    // storeCreateDate then replaces the unreadable timestamp.
                    resetStorage();
                    storeCreateDate(encryptor);
                } catch (Exception e2) {
                    initializationStatus.storageException(e2);
                    initializationStatus.storageError(true);
                    Logger.error(TAG, e2, "Failed to recover from encryption change.");
                    return;
                }
            }
        } else {
            try {
                // No create date yet means this store has not recorded one; writing it now lets
                // later starts test the key.
                storeCreateDate(encryptor);
            } catch (Exception e) {
                initializationStatus.storageException(e);
                initializationStatus.storageError(true);
                Logger.error(TAG, e, "Failed to encrypt create date.");
                return;
            }
        }

        // Example: a stored 0 or 1 ends the method with nothing written; -1 leads to the legacy
        // scan; any other value only has the key rewritten to 1 at the end.
        int lastVersion = preferences.getInt(VERSION_KEY, -1);
        switch (lastVersion) {
            case 0:
            case CURRENT_VERSION:
                // up to date
                break;
            default:
                // Values 0 and 1 never reach this branch, so this holds only for negative values,
                // and of those only -1 triggers the scan below.
                if (lastVersion <= 1) {
                    if (lastVersion == -1) {
                        String[] dbList = context.databaseList();
                        if (dbList != null) {
                            for (String name : dbList) {
                                // The break after the migration block stops the loop at the first
                                // matching name.
                                if ("etdb.db".equals(name)) {
                                    // migrate data left behind by the legacy database
                                    try {
                                        // getAndSet returns the previous value, so a caller that
                                        // finds the shared flag already set skips the work; the
                                        // finally block still runs for it.
                                        boolean alreadyMigrating = BaseStorage.MIGRATION_IN_PROGRESS.getAndSet(true);
                                        boolean migrationComplete = getPreferences().getBoolean("et_207_preference_migration_complete", false);
                                        if (!alreadyMigrating && !migrationComplete) {
                                            Encryptor legacyEncryptor = new LegacyEncryptor(context, appId, accessToken, super.getLegacySalt());
                                            String cachedDeviceId = context.getSharedPreferences("ETPush", Context.MODE_PRIVATE)
                                                    .getString("et_device_id_cache_enc", null);
                                            // A cached device id that decrypts with the legacy key
                                            // shows the old data was written with that key; any
                                            // exception leaves verified false and the migration is
                                            // skipped.
                                            boolean verified = false;
                                            try {
                                                legacyEncryptor.decrypt(cachedDeviceId);
                                                verified = true;
                                            } catch (Exception ignored) {
                                            }
                                            if (verified) {
                                                // Preferences are migrated only when migrateDatabase
                                                // reports success.
                                                if (super.migrateDatabase(context, legacyEncryptor)) {
                                                    Logger.info(BaseStorage.TAG, "Migrating SharedPreferences ...");
                                                    super.migrateSharedPreferences(legacyEncryptor);
                                                    super.migrateEncryptedPreferences(legacyEncryptor);
                                                    Logger.info(BaseStorage.TAG, "Finished migrating SharedPreferences.");
                                                    Logger.info(BaseStorage.TAG, "Old data migrations completed without exception.");
                                                }
                                            } else {
                                                Logger.debug(BaseStorage.TAG,
                                                        "Unable to verify old encryption.  Moving on without migrating data.");
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.error(BaseStorage.TAG, e, "Data migration failed");
                                    } finally {
                                        // Written whether the migration succeeded, failed, was
                                        // skipped or could not be verified, so the completion flag
                                        // stops later attempts.
                                        getPreferences().edit().putBoolean("et_207_preference_migration_complete", true).apply();
                                        BaseStorage.MIGRATION_IN_PROGRESS.set(false);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Reached for every stored value other than 0 and 1, including after a failed or
                // skipped migration.
                preferences.edit().putInt(VERSION_KEY, CURRENT_VERSION).apply();
        }
    }

    @Override
    protected final Context getContext() {
        return context;
    }

    @Override
    protected final SQLiteOpenHelper getDatabaseHelper() {
        return databaseHelper;
    }

    @Override
    public PrefsStorage getPrefsStorage() {
        return prefsStorage;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Closes the helper whose database every feature store was built on.
     */
    public final void close() {
        databaseHelper.close();
    }

    /**
     * Builds the analytics store on the first call from the helper's current database and returns
     * that instance afterward.
     */
    public EtAnalyticStorage getEtAnalyticStorage() {
        if (etAnalyticStorage == null) {
            etAnalyticStorage = new EtAnalyticDbStorage(databaseHelper.getDatabase());
        }
        return etAnalyticStorage;
    }

    public MessageStorage getMessageStorage() {
        if (messageStorage == null) {
            messageStorage = new MessageDbStorage(databaseHelper.getDatabase());
        }
        return messageStorage;
    }

    public RegionStorage getRegionStorage() {
        if (regionStorage == null) {
            regionStorage = new RegionDbStorage(databaseHelper.getDatabase());
        }
        return regionStorage;
    }

    public RegistrationStorage getRegistrationStorage() {
        if (registrationStorage == null) {
            registrationStorage = new RegistrationDbStorage(databaseHelper.getDatabase());
        }
        return registrationStorage;
    }

    public LocationStorage getLocationStorage() {
        if (locationStorage == null) {
            locationStorage = new LocationDbStorage(databaseHelper.getDatabase());
        }
        return locationStorage;
    }

    public InboxMessageStorage getInboxMessageStorage() {
        if (inboxMessageStorage == null) {
            // Unlike the other feature stores, the inbox store also receives the Context.
            inboxMessageStorage = new InboxMessageDbStorage(databaseHelper.getDatabase(), context);
        }
        return inboxMessageStorage;
    }

    public AttributeStorage getAttributeStorage() {
        if (attributeStorage == null) {
            attributeStorage = new AttributeDbStorage(databaseHelper.getDatabase());
        }
        return attributeStorage;
    }

    public TriggerStorage getTriggerStorage() {
        if (triggerStorage == null) {
            triggerStorage = new TriggerDbStorage(databaseHelper.getDatabase());
        }
        return triggerStorage;
    }

    /**
     * Empties, in order, the encrypted preferences, the plain preferences (including the create
     * date and version key), and then the database through its helper.
     */
    private void resetStorage() {
        getPrefsStorage().clear(); // clear the preferences
        getPreferences().edit().clear().apply();
        databaseHelper.reset();
    }
}
