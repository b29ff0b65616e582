// Stand-in for com.salesforce.marketingcloud.storage.RegistrationStorage, which the repo lacks: only the
// type EncryptedStorage.getRegistrationStorage() returns (implemented by storage.db.RegistrationDbStorage); the
// repo's files call nothing on it.
package com.salesforce.marketingcloud.storage;

public interface RegistrationStorage {}
