/*
 * Tests the home screen and also holds the static helpers the other browse tests use. startApp
 * goes from splash to home, shownList, rows and firstTitle read the list of the tab on screen, and
 * animate and waitFor advance the main looper with time passing. Each test here starts in
 * Bengaluru with the server clock at 1 December 2026. Robolectric draws no frames by itself, so
 * animate and pullToRefresh draw the window by hand to move scrolls and animations that only
 * advance while drawing. The shown page of a pager is always found by matching a child's left edge
 * to the pager's scroll offset.
 */
package com.bralevo.meraevents.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.fragments.HomeFragment;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.SplashActivity;
import com.bralevo.meraevents.server.ApiServer;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home: the category tabs with their paged lists, the banners and the event rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private HomeActivity home;

    @Before
    public void startHome() {
        // prepare returns the test server; pinning its clock fixes which events count as upcoming
        // and the dates shown.
        ApiServer server = AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        server.setNow(LocalDateTime.of(2026, 12, 1, 10, 0));
        home = startApp();
    }

    /** Splash to home, waiting for the first tab's list. */
    static HomeActivity startApp() {
        // setup runs the splash through create, start and resume; follow then waits up to fifteen
        // seconds for it to start HomeActivity and returns that activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppRun.follow(splash, HomeActivity.class, 15000);
        waitFor(() -> rows(home) > 0);
        return home;
    }

    /** The list of the tab shown: the pager child that sits at the pager's scroll position. */
    static RecyclerView shownList(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.events_all_screen);
        // A pager keeps neighbouring pages as children, and the child index does not give the page
        // position; for pages laid side by side with width w, tab 2 sits at left 2w and is on
        // screen once scrollX reaches 2w.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.events_recycler_view);
            }
        }
        // Null while no page lines up, such as mid-scroll; rows and firstTitle turn this into 0
        // and "".
        return null;
    }

    static int rows(HomeActivity home) {
        RecyclerView list = shownList(home);
        // Counts adapter items rather than laid-out rows, so loaded items below the screen are
        // counted too.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String firstTitle(HomeActivity home) {
        RecyclerView list = shownList(home);
        return list == null || list.getChildCount() == 0 ? ""
                : ((TextView) list.getChildAt(0).findViewById(R.id.event_name)).getText().toString();
    }

    private void selectTab(int position) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Selecting starts the pager scroll, animate carries it to the new page, and the wait
        // covers that page's first load.
        tabs.getTabAt(position).select();
        animate(home);
        waitFor(() -> rows(home) > 0);
    }

    /** A second of frames: time passes and the window is drawn (page scrolls, animations). */
    static void animate(Activity activity) {
        // A one-pixel bitmap is enough to run draw passes without rendering anything visible.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Sixty steps of 17 ms move the clock about 1.02 seconds, drawing the window after each
        // step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Runs the main looper, with time passing, until the condition holds (at most ten seconds). */
    static void waitFor(BooleanSupplier condition) {
        // The condition is checked as the looper idles; after ten seconds without it holding, the
        // test fails.
        AppRun.idleUntil(condition, 10000);
    }

    @Test
    public void tabsListTheCitysEventsPageOnScrollAndRefresh() {
        // Pages hold ten events: the 13 Bengaluru events first show 10, and scrolling far past the
        // end loads the last three.
        assertEquals("first page of the 13 Bengaluru events", 10, rows(home));
        assertEquals("Winter Comedy Gala", firstTitle(home));
        shownList(home).scrollBy(0, 100000);
        waitFor(() -> rows(home) == 13);

        // The list goes back to its top first, since a pull starts a refresh only when the list
        // cannot scroll further up; the refresh then reloads page one, 10 rows.
        shownList(home).scrollToPosition(0);
        animate(home);
        pullToRefresh(shownList(home));
        animate(home);
        waitFor(() -> rows(home) == 10);

        selectTab(1);
        assertEquals("Music: Indie Nights Live, Jazz by the Lake, Symphony Under the Stars", 3, rows(home));
        assertEquals("Indie Nights Live", firstTitle(home));
    }

    @Test
    public void pagingStopsOnTheLastPage() {
        selectTab(1);
        RecyclerView list = shownList(home);
        list.scrollBy(0, 100000);
        // Half a second gives a further load time to land; three rows and a hidden bottom spinner
        // show none was started.
        AppRun.settle(500);
        assertEquals(3, rows(home));
        // The list sits in the swipe layout, which sits in the page, so the grandparent is the
        // tab's page view.
        View page = (View) list.getParent().getParent();
        assertEquals(View.GONE, page.findViewById(R.id.bottom_progressbar).getVisibility());
    }

    @Test
    public void bannersPageAndOpenTheirEvent() {
        ViewPager banners = home.findViewById(R.id.banner_viewpager);
        waitFor(() -> banners.getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        // One indicator dot per banner.
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        // Banners advance by themselves, so the test waits for the second one rather than swiping.
        waitFor(() -> banners.getCurrentItem() == 1);
        animate(home);
        // Same left-equals-scroll match as shownList; if nothing lines up, shown stays null and
        // the click fails.
        View shown = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                shown = banners.getChildAt(i);
            }
        }
        shown.findViewById(R.id.img_offers).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("the second banner's event", "108", detail.getStringExtra("EVENT_ID"));
    }

    @Test
    public void leavingTheHomeStopsItsBanners() {
        ViewPager banners = home.findViewById(R.id.banner_viewpager);
        waitFor(() -> banners.getAdapter() != null);
        // The listener is added while the home is shown, and the list is cleared after leaving so
        // only selections made after that count.
        List<Integer> selected = selections(banners);
        shadowOf(home).clickMenuItem(R.id.menu_calender);
        AppRun.settle(300);
        selected.clear();
        // Eleven seconds hold two of the five-second swipes, at least one of them a page change.
        AppRun.settle(11000);
        assertEquals(List.of(), selected);
    }

    /** The pages the pager selects from now on. */
    private static List<Integer> selections(ViewPager pager) {
        // Each selected position is appended to the returned list, so the caller sees selections
        // as they happen.
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        return selected;
    }

    @Test
    public void eventRowOpensItsEventAndShares() {
        View row = shownList(home).getChildAt(0);
        row.findViewById(R.id.event_banner).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is Winter Comedy Gala, event 113.
        assertEquals("113", detail.getStringExtra("EVENT_ID"));

        row.findViewById(R.id.share_event).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the server's base URL plus the event page path with the event id.
        assertEquals(ApiServer.start().baseUrl() + "pages/event?eventId=113", send.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.cardview_message_item).performClick();
        row.findViewById(R.id.book_now).performClick();
        // getNextStartedActivity consumed both earlier intents, so null here means neither of
        // these two clicks started one.
        assertNull("the card and book-now handlers start nothing", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void eventTimeShowsTheClockIconAndNoonAsPm() {
        TextView time = shownList(home).getChildAt(0).findViewById(R.id.event_venue_time);
        // Index 0 of the compound drawables is the left one, where the clock icon is drawn.
        assertNotNull(time.getCompoundDrawables()[0]);
        assertEquals("Sat, 19 Dec 08:00 PM", time.getText().toString());
        selectTab(5);
        // Tab 5's second row need not be laid out, so a holder is created and bound through the
        // adapter directly.
        RecyclerView.Adapter adapter = shownList(home).getAdapter();
        RecyclerView.ViewHolder second = adapter.createViewHolder(shownList(home), adapter.getItemViewType(1));
        adapter.bindViewHolder(second, 1);
        TextView noon = second.itemView.findViewById(R.id.event_venue_time);
        assertEquals("Street Food Festival at noon", "Sat, 10 Apr 12:00 PM", noon.getText().toString());
    }

    @Test
    public void homeShownAgainFromTheBackStackListsItsTabOnce() {
        // Replacing the home fragment and popping it back rebuilds its view; ten rows rather than
        // twenty show the tab was not filled twice.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        AppRun.settle(300);
        home.getSupportFragmentManager().popBackStack();
        animate(home);
        waitFor(() -> rows(home) > 0);
        // Half a second lets a second, duplicate load land before counting.
        AppRun.settle(500);
        assertEquals(10, rows(home));
        assertEquals("Winter Comedy Gala", firstTitle(home));
    }

    @Test
    public void othersArgumentOpensTheSecondTab() {
        // The "others" argument makes the home fragment open on pager item 1, the music tab.
        home.navigateFragment(HomeFragment.newInstance("others", null), HomeFragment.TAG);
        animate(home);
        waitFor(() -> rows(home) > 0);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.events_all_screen)).getCurrentItem());
        assertEquals("Indie Nights Live", firstTitle(home));
    }

    @Test
    public void aPageThatCannotLoadSaysSo() {
        // Tab 3 has not been loaded yet, so with the server offline its first load fails.
        ApiServer.start().setOffline(true);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        animate(home);
        View page = (View) shownList(home).getParent().getParent();
        // The failed load shows the status text and hides the page spinner.
        waitFor(() -> page.findViewById(R.id.status_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
    }

    /** A finger drag down the list, as a person pulls to refresh. */
    private static void pullToRefresh(RecyclerView list) {
        // The list's parent is the swipe layout that receives the touches.
        ViewGroup swipe = (ViewGroup) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A press at y 10, moves in 40-pixel steps down to 1200, and a release 1.3 seconds after
        // the press make a long downward drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // The spinner's settle animation runs to its end (on a device, drawn frames drive it).
        for (int i = 0; i < swipe.getChildCount(); i++) {
            Animation spin = swipe.getChildAt(i).getAnimation();
            if (spin != null) {
                // A start time far in the past puts the animation past its end, so the next draw
                // finishes it and the refresh begins.
                spin.setStartTime(-1000000);
            }
        }
        swipe.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }
}
