/*
 * Covers both searches: the results screen opened by the home's search button and the search page
 * in the side menu. The setup pins the clock and starts the home in Bengaluru. type and erase
 * change a field one character at a time with a settle after each, so handlers that react to each
 * change run as they would with a keyboard. assertOpens consumes the next started intent and
 * checks it opens DetailActivity for the given event id.
 */
package com.bralevo.meraevents.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.SearchResultsActivity;
import com.bralevo.meraevents.server.ApiServer;

import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two searches: the home's search button and the side menu's search page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private HomeActivity home;

    @Before
    public void startHome() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru").setNow(LocalDateTime.of(2026, 12, 1, 10, 0));
        home = HomeTabsTest.startApp();
    }

    /** Types the text one letter at a time, as on a keyboard. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appending one character at a time fires a separate text change for each.
            field.append(String.valueOf(c));
            AppRun.settle(100);
        }
    }

    /** Deletes the text one letter at a time, as with backspace. */
    private static void erase(EditText field) {
        while (field.length() > 0) {
            // Removes only the last character, as one backspace does.
            field.getText().delete(field.length() - 1, field.length());
            AppRun.settle(100);
        }
    }

    private SearchResultsActivity openSearchResults() {
        home.findViewById(R.id.fi_search).performClick();
        return AppRun.follow(home, SearchResultsActivity.class, 5000);
    }

    private ListView openSearchPage() {
        home.findViewById(R.id.nav_item_search_events).performClick();
        HomeTabsTest.waitFor(() -> home.findViewById(R.id.listView_search) != null
                && ((ListView) home.findViewById(R.id.listView_search)).getCount() > 0);
        return home.findViewById(R.id.listView_search);
    }

    private static void assertOpens(Activity from, String eventId) {
        // Consuming the intent means each call checks a different start; if nothing was started,
        // the dereference fails the test.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(eventId, detail.getStringExtra("EVENT_ID"));
    }

    @Test
    public void searchButtonListsMatchesAndOpensOne() {
        SearchResultsActivity search = openSearchResults();
        type(search.findViewById(R.id.edt_search), "jazz");
        RecyclerView results = search.findViewById(R.id.rv_search_results);
        // "jazz" matches only Jazz by the Lake, event 106.
        assertEquals(1, results.getAdapter().getItemCount());
        TextView row = results.getChildAt(0).findViewById(R.id.textview_event_name);
        assertEquals("Jazz by the Lake", row.getText().toString());
        row.performClick();
        assertOpens(search, "106");
    }

    @Test
    public void searchPageListsMatchesAndOpensOne() {
        ListView list = openSearchPage();
        // Before any typing the page lists all 13 upcoming Bengaluru events.
        assertEquals("Bengaluru's upcoming events", 13, list.getCount());
        type(home.findViewById(R.id.edt_search), "jazz");
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jazz by the Lake", ((TextView) row.findViewById(R.id.singleItem)).getText().toString());
        list.performItemClick(row, 0, 0);
        // peek leaves the intent in place, so assertOpens can still consume it after the slug is
        // checked.
        Intent detail = shadowOf(home).peekNextStartedActivity();
        assertEquals("jazz-by-the-lake-106", detail.getStringExtra("SLUG"));
        assertOpens(home, "106");
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        SearchResultsActivity search = openSearchResults();
        type(search.findViewById(R.id.edt_search), "xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.txt_no_results).getVisibility());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_search_results)).getAdapter().getItemCount());
        // The results screen is finished before the home's search page is used.
        search.finish();

        ListView list = openSearchPage();
        type(home.findViewById(R.id.edt_search), "xyz");
        TextView empty = home.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No events match your search.", empty.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // Erasing down to an empty field brings back the full list and hides the empty message.
        erase(home.findViewById(R.id.edt_search));
        assertEquals("all events again", 13, list.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aSearchPageThatCannotLoadSaysSo() {
        // Offline before the page opens, so its first load fails.
        ApiServer.start().setOffline(true);
        home.findViewById(R.id.nav_item_search_events).performClick();
        assertEquals("Something went wrong. Please try again.", AppRun.alert());
    }
}
