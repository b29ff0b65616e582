// Stand-in for com.salesforce.marketingcloud.storage.InboxMessageStorage, which the repo lacks: only the
// type EncryptedStorage.getInboxMessageStorage() returns (implemented by storage.db.InboxMessageDbStorage); the
// repo's files call nothing on it.
package com.salesforce.marketingcloud.storage;

public interface InboxMessageStorage {}
