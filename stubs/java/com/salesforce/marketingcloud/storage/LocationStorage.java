// Stand-in for com.salesforce.marketingcloud.storage.LocationStorage, which the repo lacks: only the
// type EncryptedStorage.getLocationStorage() returns (implemented by storage.db.LocationDbStorage); the
// repo's files call nothing on it.
package com.salesforce.marketingcloud.storage;

public interface LocationStorage {}
