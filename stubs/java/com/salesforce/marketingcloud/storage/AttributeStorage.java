// Stand-in for com.salesforce.marketingcloud.storage.AttributeStorage, which the repo lacks: only the
// type EncryptedStorage.getAttributeStorage() returns (implemented by storage.db.AttributeDbStorage); the
// repo's files call nothing on it.
package com.salesforce.marketingcloud.storage;

public interface AttributeStorage {}
