// Stand-in for com.salesforce.marketingcloud.storage.EtAnalyticStorage, which the repo lacks: the
// queue of analytic items (implemented by storage.db.EtAnalyticDbStorage). "Open" items are those
// not yet ready to send. Items are kept in plain text, because getReadyToSend and
// getPendingTimeInApp are called without an encryptor; the crypto arguments go unused.
package com.salesforce.marketingcloud.storage;

import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.crypto.Encryptor;
import com.salesforce.marketingcloud.messages.Region;

import java.util.List;

public interface EtAnalyticStorage {

    /** Stores the item and sets its id. */
    void add(EtAnalyticItem item, Encryptor crypto);

    /** Stores the item's value and ready flag under its id. */
    void update(EtAnalyticItem item, Encryptor crypto);

    void delete(long id);

    /** Open time-in-region items (types 11 and 13) of this region. */
    List<EtAnalyticItem> getRegionItems(Region region, Encryptor crypto);

    /** Open time-in-region items (types 11 and 13) of every region. */
    List<EtAnalyticItem> getOpenRegionItems(Encryptor crypto);

    /** Open time-in-app items (type 4). */
    List<EtAnalyticItem> getPendingTimeInApp();

    List<EtAnalyticItem> getReadyToSend();

    boolean hasPendingTimeInApp(int flag);
}
