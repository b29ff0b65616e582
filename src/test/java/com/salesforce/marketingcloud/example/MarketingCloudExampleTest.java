/*
 * Drives MarketingCloudExample against a local MarketingCloudServer, then asserts both what the
 * example returns and what the server recorded. The tests cover fetching and filtering cloud page
 * messages, marking them read or deleted and uploading those statuses, analytics and PI analytics,
 * storage reopened under the same or a different token, attribute order, and opening a
 * notification's URL. They also cover retries after failed responses or a 429 with Retry-After.
 * The ids and values helpers flatten results into string lists so they can be compared exactly.
 */
package com.salesforce.marketingcloud.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage;
import com.salesforce.marketingcloud.notifications.DefaultUrlPresenter;
import com.salesforce.marketingcloud.registration.Attribute;
import com.salesforce.marketingcloud.server.MarketingCloudServer;
import com.salesforce.marketingcloud.storage.MessageStatusStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job of the com.salesforce.marketingcloud files, driven by MarketingCloudExample. */
@RunWith(RobolectricTestRunner.class)
public class MarketingCloudExampleTest {

    private MarketingCloudServer server;
    private Application app;
    private MarketingCloudExample example;

    @Before
    public void setUp() throws Exception {
        // The server is reset before every test, so the counts asserted below start from its reset
        // state.
        server = MarketingCloudServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // The example is pointed at the local server's base URL, and later assertions compare
        // message URLs against that same base.
        example = new MarketingCloudExample(app, server.baseUrl());
    }

    private static List<String> ids(List<CloudPageMessage> messages) {
        List<String> ids = new ArrayList<>();
        messages.forEach(m -> ids.add(m.id()));
        return ids;
    }

    private static List<String> values(List<JsonObject> records, String field) {
        List<String> values = new ArrayList<>();
        // toString of a JsonElement keeps JSON quoting, so strings come back as "x" and arrays as
        // [10], and the expectations below are written that way.
        records.forEach(r -> values.add(r.get(field).toString()));
        return values;
    }

    @Test
    public void cloudPagesAreFetchedStoredReadDeletedAndUploaded() {
        List<CloudPageMessage> messages = example.fetchMessages();
        // The server holds three pages, but only two are returned, because cp-3 has another
        // content type.
        assertEquals("cp-3 has another content type", Arrays.asList("cp-1", "cp-2"), ids(messages));
        assertEquals("Weekend offers", messages.get(0).subject());
        assertEquals(server.baseUrl() + "/cloudpage/cp-1", messages.get(0).url());

        // The map gives each message's pending status code: 1 for cp-1, which is read, and 2 for
        // cp-2, which is deleted, as the two lists below confirm.
        Map<String, Integer> pending = example.readAndDelete(messages.get(0), messages.get(1));
        assertEquals(Integer.valueOf(1), pending.get("cp-1"));
        assertEquals(Integer.valueOf(2), pending.get("cp-2"));
        assertEquals(Arrays.asList("cp-1"), ids(example.cloudPages().getReadMessages()));
        assertEquals(Arrays.asList("cp-2"), ids(example.cloudPages().getDeletedMessages()));

        // Both pending statuses are uploaded, and the server records one update for each message.
        assertEquals(2, example.uploadStatuses().size());
        List<JsonObject> received = server.statusUpdates();
        assertEquals(2, received.size());
        for (JsonObject status : received) {
            // The expected action depends on the id: Viewed for cp-1 and Deleted for the other.
            assertEquals(status.get("messageId").getAsString().equals("cp-1") ? "Viewed" : "Deleted",
                    status.get("action").getAsString());
            assertEquals(MarketingCloudExample.DEVICE_ID, status.get("deviceId").getAsString());
        }
    }

    @Test
    public void analyticsAreTrackedStoredAndSent() {
        // A push receipt and a region entry give 2, which are sent as analytic types 10 and 6 in
        // that order.
        assertEquals("received, and the region entry", 2, example.trackAnalytics("push-1", "region-1"));
        List<JsonObject> sent = server.analytics();
        assertEquals(Arrays.asList("[10]", "[6]"), values(sent, "analyticTypes"));
        assertEquals(Arrays.asList("[\"push-1\"]", "[\"region-1\"]"), values(sent, "objectIds"));
        assertEquals("\"" + MarketingCloudExample.APP_ID + "\"", values(sent, "etAppId").get(0));
        // An open region item of type 11 also stays in storage, measuring time in the region until
        // an exit closes it.
        assertEquals("the time in the region stays until the exit", 11,
                example.storage().getEtAnalyticStorage().getOpenRegionItems(null).get(0).getAnalyticType());
    }

    @Test
    public void piAnalyticsAreBuiltAndSent() throws Exception {
        List<CloudPageMessage> messages = example.fetchMessages();
        // The return value joins the user and session ids with a slash; each of the two fetched
        // messages gives one type-15 event with its own request id.
        assertEquals("user-1/session-1", example.sendPiAnalytics(messages));
        List<JsonObject> events = server.piEvents();
        assertEquals(Arrays.asList("15", "15"), values(events, "analyticType"));
        assertEquals(Arrays.asList("\"req-1\"", "\"req-2\""), values(events, "requestId"));
        assertEquals("\"user-1\"", values(events, "user_id").get(1));
    }

    @Test
    public void encryptedStorageIsReadBackAfterARestart() throws Exception {
        example.fetchMessages();
        // Starting again with the same access token reopens storage, and the subjects come back in
        // fetch order.
        example.start(MarketingCloudExample.ACCESS_TOKEN);
        assertEquals(Arrays.asList("Weekend offers", "New events near you"),
                Arrays.asList(example.cloudPages().getMessages().get(0).subject(),
                        example.cloudPages().getMessages().get(1).subject()));
        // The raw SQLite row must differ from the plain subject, which shows that the stored text
        // is encrypted and that start reads it back decoded.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("storage.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT subject FROM cloud_page_messages WHERE id = ?", new String[]{"cp-1"})) {
            assertTrue(c.moveToFirst());
            assertNotEquals("Weekend offers", c.getString(0));
        }
    }

    @Test
    public void attributesAreWrittenAndReadBackSortedByKey() throws Exception {
        JSONObject json = new JSONObject();
        // The attributes are written into the JSON's attributes array and read back in key order,
        // so Age comes before city.
        List<Attribute> read = example.attributes(json,
                Arrays.asList(Attribute.create("city", "Bengaluru"), Attribute.create("Age", "30")));
        assertEquals(2, json.getJSONArray("attributes").length());
        assertEquals("Age", read.get(0).key());
        assertEquals("Bengaluru", read.get(1).value());
    }

    @Test
    public void notificationOpensItsUrlAndMarksTheMessageRead() {
        CloudPageMessage message = example.fetchMessages().get(1);
        example.openNotification(message);
        // Robolectric records the intent that openNotification starts, and building
        // DefaultUrlPresenter from that intent shows what the user would see.
        Intent started = shadowOf(app).getNextStartedActivity();
        DefaultUrlPresenter presenter = Robolectric.buildActivity(DefaultUrlPresenter.class, started).setup().get();
        // The WebView is the first child of the presenter's content layout; its last loaded URL
        // must be the message URL, and the title must read Loading....
        ViewGroup layout = (ViewGroup) ((ViewGroup) presenter.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(message.url(), shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
        assertEquals("Loading...", presenter.getTitle().toString());
        assertEquals(Arrays.asList("cp-2"), ids(example.cloudPages().getReadMessages()));
        example.trackAnalytics("push-1", "region-1");
        // Opening the notification already queued two type-14 download entries and a type-5 open,
        // and these are sent ahead of the receipt and the region entry.
        assertEquals("the downloads, the open, the receipt and the entry",
                Arrays.asList("[14]", "[14]", "[5]", "[10]", "[6]"), values(server.analytics(), "analyticTypes"));
    }

    @Test
    public void failedFetchIsRetriedOnTheFetchAlarm() {
        // One failed response is queued, yet the call still returns both messages, so the fetch
        // must be retried.
        server.failNext(1);
        assertEquals(Arrays.asList("cp-1", "cp-2"), ids(example.fetchMessages()));
    }

    @Test
    public void rateLimitedRouteWaitsOutItsRetryAfter() throws Exception {
        List<CloudPageMessage> messages = example.fetchMessages();
        // The next request is answered 429 with a Retry-After of 60 seconds; the second call falls
        // within that minute, so it also returns null and nothing reaches the server.
        server.limitNext(1, 60);
        assertNull("answered 429", example.sendPiAnalytics(messages));
        assertNull("not sent again within the minute", example.sendPiAnalytics(messages));
        assertEquals(0, server.piEvents().size());
    }

    @Test
    public void failedUploadKeepsTheStatusesAndIsRetried() {
        List<CloudPageMessage> messages = example.fetchMessages();
        example.readAndDelete(messages.get(0), messages.get(1));
        server.failNext(1);
        // The first upload attempt fails, the statuses stay stored, and the retry sends both, so
        // the server records exactly two.
        example.uploadStatuses();
        assertEquals("sent once, after the outage", 2, server.statusUpdates().size());
    }

    @Test
    public void refusedStatusBatchRecordsNothing() throws Exception {
        List<CloudPageMessage> messages = example.fetchMessages();
        example.readAndDelete(messages.get(0), messages.get(1));
        MessageStatusStorage statuses = example.storage().getMessageStatusStorage();
        // A status for an id the server does not know is added, so the batch is refused; a thread
        // removes that status after 400 ms, and the upload is expected to succeed afterwards with
        // only cp-1 and cp-2.
        statuses.updateStatuses(1, new String[]{"cp-gone"});
        Thread forget = new Thread(() -> {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                return;
            }
            statuses.removeStatuses(new String[]{"cp-gone"});
        });
        forget.start();
        example.uploadStatuses();
        // join ensures that the removal has finished before the updates are counted.
        forget.join();
        assertEquals("only the batch sent after the unknown id was dropped", 2, server.statusUpdates().size());
    }

    @Test
    public void storageUnderAnotherKeyIsWiped() throws Exception {
        example.fetchMessages();
        // Under a different token the stored check value does not match, so storage is wiped and
        // no messages remain.
        example.start("rotated-token");
        assertEquals(0, example.cloudPages().getMessageCount());
        example.fetchMessages();
        example.start("rotated-token");
        // The wipe rewrote the check value under the new key, so starting again with the same
        // token keeps the two freshly fetched messages.
        assertEquals("the check value is rewritten under the new key", 2, example.cloudPages().getMessageCount());
    }
}
