package com.bralevo.meraevents.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.fragments.EventSearchFragment;
import com.bralevo.meraevents.fragments.HomeFragment;
import com.bralevo.meraevents.fragments.LocationSearchFragment;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.sidemenu.AboutUsFragment;
import com.bralevo.meraevents.sidemenu.ContactFragment;
import com.bralevo.meraevents.sidemenu.MyAccountFragment;
import com.bralevo.meraevents.sidemenu.MyFavorites;
import com.bralevo.meraevents.sidemenu.MyTicketsFragment;
import com.bralevo.meraevents.sidemenu.NotificationFragment;
import com.bralevo.meraevents.sidemenu.PrintTicketFragment;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.SessionManager;

/**
 * Main screen: a drawer whose side menu switches the page shown in the fragment container
 * (home, event search, location search and the account and info pages).
 * The pages bring their own header (HomeFragment sets its toolbar as the support action bar), so
 * this layout has none.
 * <p>
 * The extra "from_screen_name_page_navigation" (sent back by LoginActivity after a login) selects
 * the page to open: "MyAccount", "MyTickets", "MyFavorites" or "Notification"; "home", any other
 * value or none opens HomeFragment.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * LoginActivity sends this extra back with the page name. Page names are compared ignoring
     * case.
     */
    private static final String EXTRA_PAGE = "from_screen_name_page_navigation";
    private static final String PAGE_MY_ACCOUNT = "MyAccount";
    private static final String PAGE_MY_TICKETS = "MyTickets";
    private static final String PAGE_MY_FAVORITES = "MyFavorites";
    private static final String PAGE_NOTIFICATION = "Notification";

    private DrawerLayout mDrawerLayout;
    private TextView mTxtUserName;
    private TextView mTxtUserEmail;
    private TextView mTxtLoginLogout;
    private SessionManager mSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mSessionManager = new SessionManager(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mTxtUserName = findViewById(R.id.txt_nav_user_name);
        mTxtUserEmail = findViewById(R.id.txt_nav_user_email);
        mTxtLoginLogout = findViewById(R.id.nav_item_login_logout);

        // Every id must exist in activity_home. Otherwise findViewById returns null and the loop
        // throws.
        int[] clickableIds = {R.id.ll_nav_header, R.id.nav_item_home, R.id.nav_item_search_events,
                R.id.nav_item_select_location, R.id.nav_item_my_account,
                R.id.nav_item_my_tickets, R.id.nav_item_my_favourites, R.id.nav_item_notifications,
                R.id.nav_item_print_tickets, R.id.nav_item_about_us, R.id.nav_item_contact_us,
                R.id.nav_item_login_logout};
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }

        updateUserInfo();
        // After a re-creation the fragment manager restores the page that was showing.
        if (savedInstanceState == null) {
            // Opening a page here on re-creation would replace the one restored by the fragment
            // manager.
            openPageFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls return this intent, not the one that created the activity.
        setIntent(intent);
        updateUserInfo();
        openPageFromIntent(intent);
    }

    /**
     * Opens the account page named by the intent's extra when a user is logged in, otherwise
     * HomeFragment.
     */
    private void openPageFromIntent(Intent intent) {
        // A null intent or missing extra gives a null page. equalsIgnoreCase(null) is false, so
        // showAccountPage rejects it.
        String page = intent == null ? null : intent.getStringExtra(EXTRA_PAGE);
        // A logged-out user gets HomeFragment even when the extra names an account page.
        if (!(mSessionManager.isLoggedIn() && showAccountPage(page))) {
            navigateFragment(new HomeFragment(), HomeFragment.TAG);
        }
    }

    /**
     * Shows the named account page; returns false (and shows nothing) for any other name.
     */
    private boolean showAccountPage(String page) {
        if (PAGE_MY_ACCOUNT.equalsIgnoreCase(page)) {
            navigateFragment(new MyAccountFragment(), MyAccountFragment.TAG);
        } else if (PAGE_MY_TICKETS.equalsIgnoreCase(page)) {
            navigateFragment(new MyTicketsFragment(), MyTicketsFragment.TAG);
        } else if (PAGE_MY_FAVORITES.equalsIgnoreCase(page)) {
            navigateFragment(new MyFavorites(), MyFavorites.TAG);
        } else if (PAGE_NOTIFICATION.equalsIgnoreCase(page)) {
            navigateFragment(new NotificationFragment(), NotificationFragment.TAG);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shows an account page, or sends the user to log in first; LoginActivity comes back here
     * with the same page name.
     */
    private void openAccountPage(String page) {
        if (mSessionManager.isLoggedIn()) {
            showAccountPage(page);
        } else {
            // No page change happens here, so the drawer is closed directly rather than through
            // navigateFragment.
            closeSlideMenu();
            Intent intent = new Intent(this, LoginActivity.class);
            // Carried so that LoginActivity can return the name and the requested page opens after
            // login.
            intent.putExtra(EXTRA_PAGE, page);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nav_header:
                // A logged-in header tap does nothing and leaves the drawer open.
                if (!mSessionManager.isLoggedIn()) {
                    closeSlideMenu();
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.nav_item_home:
                navigateFragment(new HomeFragment(), HomeFragment.TAG);
                break;
            case R.id.nav_item_search_events:
                navigateFragment(new EventSearchFragment(), EventSearchFragment.TAG);
                break;
            case R.id.nav_item_select_location:
                navigateFragment(new LocationSearchFragment(), LocationSearchFragment.TAG);
                break;
            case R.id.nav_item_my_account:
                openAccountPage(PAGE_MY_ACCOUNT);
                break;
            case R.id.nav_item_my_tickets:
                openAccountPage(PAGE_MY_TICKETS);
                break;
            case R.id.nav_item_my_favourites:
                openAccountPage(PAGE_MY_FAVORITES);
                break;
            case R.id.nav_item_notifications:
                openAccountPage(PAGE_NOTIFICATION);
                break;
            case R.id.nav_item_print_tickets:
                navigateFragment(new PrintTicketFragment(), PrintTicketFragment.TAG);
                break;
            case R.id.nav_item_about_us:
                navigateFragment(new AboutUsFragment(), AboutUsFragment.TAG);
                break;
            case R.id.nav_item_contact_us:
                navigateFragment(new ContactFragment(), ContactFragment.TAG);
                break;
            case R.id.nav_item_login_logout:
                if (mSessionManager.isLoggedIn()) {
                    logoutUser();
                } else {
                    closeSlideMenu();
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Replaces the page in the fragment container and closes the side menu.
     */
    public void navigateFragment(Fragment fragment, String tag) {
        // commit() runs the replace later on the main thread, not before this method returns. It
        // throws if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commit();
        closeSlideMenu();
    }

    public void openSlideMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    private void closeSlideMenu() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Menu button of HomeFragment: the session may have changed in another screen, so the
     * header is refreshed before the menu opens.
     */
    public void updateUserafterLogin() {
        updateUserInfo();
        openSlideMenu();
    }

    /**
     * Fills the side-menu header from the stored session: the user's name and email, or a
     * login prompt when nobody is logged in; the last menu item reads Login or Logout.
     */
    public void updateUserInfo() {
        if (mSessionManager.isLoggedIn()) {
            // "name" comes from the app's own login (and My Account edits); social logins store
            // only "username".
            String name = mSessionManager.getStrVal(SessionManager.NAME);
            // Relies on getStrVal never returning null. An empty name falls back to the username.
            if (name.isEmpty()) {
                name = mSessionManager.getStrVal(SessionManager.USER_NAME);
            }
            mTxtUserName.setText(name);
            mTxtUserEmail.setText(mSessionManager.getStrVal(SessionManager.USER_EMAIL));
            mTxtUserEmail.setVisibility(View.VISIBLE);
            mTxtLoginLogout.setText(R.string.side_menu_logout);
        } else {
            mTxtUserName.setText(R.string.side_menu_login_prompt);
            // The text is cleared as well as hidden, so no previous user's address stays in the
            // view.
            mTxtUserEmail.setText("");
            mTxtUserEmail.setVisibility(View.GONE);
            mTxtLoginLogout.setText(R.string.side_menu_login);
        }
    }

    /**
     * Clears the stored user and goes back to the home page.
     */
    public void logoutUser() {
        mSessionManager.logoutUser();
        // The header is refreshed before the page change, so the reopened menu already reads
        // Login.
        updateUserInfo();
        navigateFragment(new HomeFragment(), HomeFragment.TAG);
    }

    /**
     * HomeFragment starts CityListActivity through the activity, so the result arrives here;
     * it is handed to the page in the container. Codes carrying a fragment index (set by
     * Fragment.startActivityForResult) are already dispatched by the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes whose upper 16 bits are zero come from the activity itself. For example,
        // 0x00010001 has a fragment index and is skipped, while 0x0064 (100) is forwarded.
        if ((requestCode & 0xffff0000) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                // Only the page in the container when the result arrives gets it. If the user
                // switched pages meanwhile, the new page receives it.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only the next back leaves the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
