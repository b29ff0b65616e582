// Stand-in for com.salesforce.marketingcloud.storage.db.EtAnalyticDbStorage, which the repo lacks:
// the analytic-item queue in table et_analytics (object ids as a JSON array).
package com.salesforce.marketingcloud.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.salesforce.marketingcloud.Logger;
import com.salesforce.marketingcloud.analytics.EtAnalyticItem;
import com.salesforce.marketingcloud.crypto.Encryptor;
import com.salesforce.marketingcloud.messages.Region;
import com.salesforce.marketingcloud.storage.EtAnalyticStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EtAnalyticDbStorage implements EtAnalyticStorage {

    private static final String TAG = Logger.createTag(EtAnalyticDbStorage.class);
    private static final String TABLE = "et_analytics";
    private static final String[] COLUMNS = {"id", "event_date", "flag", "analytic_type", "value", "ready_to_send", "object_ids", "request_id"};
    private static final String OPEN_REGION = "ready_to_send = 0 AND analytic_type IN (11, 13)";
    private static final String OPEN_TIME_IN_APP = "ready_to_send = 0 AND analytic_type = 4";

    private final SQLiteDatabase database;

    public EtAnalyticDbStorage(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void add(EtAnalyticItem item, Encryptor crypto) {
        ContentValues values = new ContentValues();
        values.put("event_date", item.getEventDate().getTime());
        values.put("flag", item.getFlag());
        values.put("analytic_type", item.getAnalyticType());
        values.put("value", item.getValue());
        values.put("ready_to_send", item.isReadyToSend() ? 1 : 0);
        values.put("object_ids", new JSONArray(item.getObjectIds()).toString());
        values.put("request_id", item.getRequestId());
        item.setId(database.insertOrThrow(TABLE, null, values));
    }

    @Override
    public void update(EtAnalyticItem item, Encryptor crypto) {
        ContentValues values = new ContentValues();
        values.put("value", item.getValue());
        values.put("ready_to_send", item.isReadyToSend() ? 1 : 0);
        database.update(TABLE, values, "id = ?", new String[]{String.valueOf(item.getId())});
    }

    @Override
    public void delete(long id) {
        database.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public List<EtAnalyticItem> getRegionItems(Region region, Encryptor crypto) {
        List<EtAnalyticItem> items = new ArrayList<>();
        for (EtAnalyticItem item : query(OPEN_REGION, null)) {
            if (item.getObjectIds().contains(region.id())) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public List<EtAnalyticItem> getOpenRegionItems(Encryptor crypto) {
        return query(OPEN_REGION, null);
    }

    @Override
    public List<EtAnalyticItem> getPendingTimeInApp() {
        return query(OPEN_TIME_IN_APP, null);
    }

    @Override
    public List<EtAnalyticItem> getReadyToSend() {
        return query("ready_to_send = 1", null);
    }

    @Override
    public boolean hasPendingTimeInApp(int flag) {
        return DatabaseUtils.queryNumEntries(database, TABLE, OPEN_TIME_IN_APP + " AND flag = ?",
                new String[]{String.valueOf(flag)}) > 0;
    }

    private List<EtAnalyticItem> query(String selection, String[] args) {
        List<EtAnalyticItem> items = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE, COLUMNS, selection, args, null, null, "event_date, id")) {
            while (cursor.moveToNext()) {
                EtAnalyticItem item = EtAnalyticItem.create(new Date(cursor.getLong(1)), cursor.getInt(2), cursor.getInt(3),
                        objectIds(cursor.getString(6)), cursor.getString(7), cursor.getInt(5) == 1);
                item.setId(cursor.getLong(0));
                item.setValue(cursor.getInt(4));
                items.add(item);
            }
        }
        return items;
    }

    private static List<String> objectIds(String text) {
        List<String> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.error(TAG, e, "Unreadable object ids: %s", text);
        }
        return ids;
    }
}
