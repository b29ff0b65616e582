// Stand-in for com.salesforce.marketingcloud.storage.MessageStorage, which the repo lacks: the
// stored cloud-page messages (implemented by storage.db.MessageDbStorage). The Identity arguments
// are the encryptor that seals the message text.
package com.salesforce.marketingcloud.storage;

import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;
import com.salesforce.marketingcloud.util.Identity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.List;

public interface MessageStorage {

    /** READ and UNREAD cover messages that are not deleted. */
    enum Filter { READ, UNREAD, DELETED, NOT_DELETED }

    /** Rewrites the stored row with the message's id; returns the number of rows changed. */
    int updateMessage(CloudPageMessage message, Identity identity) throws GeneralSecurityException, UnsupportedEncodingException;

    /** Inserts the message, replacing any stored row with the same id. */
    void saveMessage(CloudPageMessage message, Identity identity) throws GeneralSecurityException, UnsupportedEncodingException;

    CloudPageMessage getMessageById(String id, Identity identity);

    /** The messages reported in the component state: those not deleted. */
    List<CloudPageMessage> getMessagesForState(Identity identity);

    List<CloudPageMessage> getAllMessages(Identity identity);

    List<CloudPageMessage> getMessagesByFilter(Identity identity, Filter filter);

    int countMessages(Filter filter);

    /**
     * Ids of unread messages that are not deleted. 8 selects the inbox messages (message type 8,
     * not legacy, whose statuses are uploaded); any other value selects all of them.
     */
    String[] getMessageIds(int selector);

    /** Marks the given messages read; returns how many were unread before. */
    int markMessagesRead(String[] ids);
}
