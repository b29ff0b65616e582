// Stand-in for com.salesforce.marketingcloud.storage.RegionStorage, which the repo lacks: only the
// type EncryptedStorage.getRegionStorage() returns (implemented by storage.db.RegionDbStorage); the
// repo's files call nothing on it.
package com.salesforce.marketingcloud.storage;

public interface RegionStorage {}
