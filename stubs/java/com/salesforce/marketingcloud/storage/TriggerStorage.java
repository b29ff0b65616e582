// Stand-in for com.salesforce.marketingcloud.storage.TriggerStorage, which the repo lacks: only the
// type EncryptedStorage.getTriggerStorage() returns (implemented by storage.db.TriggerDbStorage); the
// repo's files call nothing on it.
package com.salesforce.marketingcloud.storage;

public interface TriggerStorage {}
