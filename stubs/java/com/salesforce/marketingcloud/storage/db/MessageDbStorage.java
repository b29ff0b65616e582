// Stand-in for com.salesforce.marketingcloud.storage.db.MessageDbStorage, which the repo lacks:
// the cloud-page messages in table cloud_page_messages. Subject, url and request id are stored
// encrypted; id, hash, dates and flags stay plain for lookups. Only what CloudPageMessage exposes
// is stored (its other parsed fields have no accessor), with message type kept as the legacy flag.
package com.salesforce.marketingcloud.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.crypto.Encryptor;
import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;
import com.salesforce.marketingcloud.storage.MessageStorage;
import com.salesforce.marketingcloud.util.DateUtils;
import com.salesforce.marketingcloud.util.Identity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageDbStorage implements MessageStorage {

    private static final String TAG = Logger.createTag(MessageDbStorage.class);
    private static final String TABLE = "cloud_page_messages";
    private static final String[] COLUMNS = {"id", "request_id", "hash", "subject", "url", "start_date", "end_date", "legacy", "is_read", "is_deleted"};
    /** The message type of inbox cloud pages, the only one that is not legacy. */
    private static final int INBOX_MESSAGE_TYPE = 8;

    private final SQLiteDatabase database;

    public MessageDbStorage(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public int updateMessage(CloudPageMessage message, Identity identity) throws GeneralSecurityException, UnsupportedEncodingException {
        return database.update(TABLE, toValues(message, crypto(identity)), "id = ?", new String[]{message.id()});
    }

    @Override
    public void saveMessage(CloudPageMessage message, Identity identity) throws GeneralSecurityException, UnsupportedEncodingException {
        database.insertWithOnConflict(TABLE, null, toValues(message, crypto(identity)), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public CloudPageMessage getMessageById(String id, Identity identity) {
        List<CloudPageMessage> messages = query("id = ?", new String[]{id}, identity);
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Override
    public List<CloudPageMessage> getMessagesForState(Identity identity) {
        return getMessagesByFilter(identity, Filter.NOT_DELETED);
    }

    @Override
    public List<CloudPageMessage> getAllMessages(Identity identity) {
        return query(null, null, identity);
    }

    @Override
    public List<CloudPageMessage> getMessagesByFilter(Identity identity, Filter filter) {
        return query(where(filter), null, identity);
    }

    @Override
    public int countMessages(Filter filter) {
        return (int) DatabaseUtils.queryNumEntries(database, TABLE, where(filter));
    }

    @Override
    public String[] getMessageIds(int selector) {
        String selection = "is_read = 0 AND is_deleted = 0" + (selector == INBOX_MESSAGE_TYPE ? " AND legacy = 0" : "");
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE, new String[]{"id"}, selection, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids.toArray(new String[0]);
    }

    @Override
    public int markMessagesRead(String[] ids) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        int count = 0;
        for (String id : ids) {
            count += database.update(TABLE, values, "id = ? AND is_read = 0", new String[]{id});
        }
        return count;
    }

    private static String where(Filter filter) {
        switch (filter) {
            case READ:
                return "is_read = 1 AND is_deleted = 0";
            case UNREAD:
                return "is_read = 0 AND is_deleted = 0";
            case DELETED:
                return "is_deleted = 1";
            default:
                return "is_deleted = 0";
        }
    }

    /** The storage's Identity is always the encryptor (EncryptedStorage.getEncryptor()). */
    private static Encryptor crypto(Identity identity) {
        return (Encryptor) identity;
    }

    private static ContentValues toValues(CloudPageMessage m, Encryptor crypto) throws GeneralSecurityException, UnsupportedEncodingException {
        ContentValues values = new ContentValues();
        values.put("id", m.id());
        values.put("request_id", m.requestId() == null ? null : crypto.encrypt(m.requestId()));
        values.put("hash", m.messageHash());
        values.put("subject", m.subject() == null ? null : crypto.encrypt(m.subject()));
        values.put("url", m.url() == null ? null : crypto.encrypt(m.url()));
        values.put("start_date", m.startDateUtc() == null ? null : m.startDateUtc().getTime());
        values.put("end_date", m.endDateUtc() == null ? null : m.endDateUtc().getTime());
        values.put("legacy", m.isLegacyMessage() ? 1 : 0);
        values.put("is_read", m.read() ? 1 : 0);
        values.put("is_deleted", m.deleted() ? 1 : 0);
        return values;
    }

    /** A row that no longer decrypts or parses is logged and left out. */
    private List<CloudPageMessage> query(String selection, String[] args, Identity identity) {
        Encryptor crypto = crypto(identity);
        List<CloudPageMessage> messages = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE, COLUMNS, selection, args, null, null, "start_date, id")) {
            while (cursor.moveToNext()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", cursor.getString(0));
                    json.put("requestId", cursor.isNull(1) ? null : crypto.decrypt(cursor.getString(1)));
                    json.put("hash", cursor.getString(2));
                    json.put("subject", cursor.isNull(3) ? null : crypto.decrypt(cursor.getString(3)));
                    json.put("url", cursor.isNull(4) ? null : crypto.decrypt(cursor.getString(4)));
                    if (!cursor.isNull(5)) {
                        json.put("startDateUtc", DateUtils.format(new Date(cursor.getLong(5))));
                    }
                    if (!cursor.isNull(6)) {
                        json.put("endDateUtc", DateUtils.format(new Date(cursor.getLong(6))));
                    }
                    json.put("messageType", cursor.getInt(7) == 1 ? 0 : INBOX_MESSAGE_TYPE);
                    CloudPageMessage message = CloudPageMessage.create(json);
                    message.setRead(cursor.getInt(8) == 1);
                    message.setDeleted(cursor.getInt(9) == 1);
                    messages.add(message);
                } catch (Exception e) {
                    Logger.error(TAG, e, "Unable to read stored message %s", cursor.getString(0));
                }
            }
        }
        return messages;
    }
}
