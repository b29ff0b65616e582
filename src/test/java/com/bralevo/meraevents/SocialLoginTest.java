package com.bralevo.meraevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.signup.SignUpActivity;
import com.bralevo.meraevents.util.SessionManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook and Google logins. The Facebook login screen and Graph API, and Google's user info,
 * are outside this machine: the test answers the login screen itself, and Graph's "me" with
 * the user below ({@link Graph}); the Google flow runs up to its user-info request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.GraphRequest", shadows = SocialLoginTest.Graph.class)
public class SocialLoginTest {

    @Test
    public void facebookLoginWithALinkedAccountOpensTheChosenPage() throws Exception {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        // Graph.me is set before the tap, because the profile request is answered as soon as it
        // runs.
        Graph.me = new JSONObject("{\"id\":\"10077\",\"email\":\"test@example.com\",\"first_name\":\"Test\"}");
        // The navigation extra "MyTickets" must reach the opened home unchanged.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("from_screen_name_page_navigation", "MyTickets")).setup().get();
        login.findViewById(R.id.ll_fb_login).performClick();
        facebookAnswers(login, "fb-token-test");
        HomeActivity home = AppRun.follow(login, HomeActivity.class, 10000);
        assertEquals("MyTickets", home.getIntent().getStringExtra("from_screen_name_page_navigation"));
        SessionManager session = new SessionManager(home);
        assertEquals("Facebook", session.getLoginType());
        // The stored session is the cookie pair, such as "session=…", taken from the server's
        // answer.
        assertTrue(session.getUserSession().startsWith("session="));
        assertEquals("Test", AccountTest.text(home, R.id.txt_nav_user_name));
    }

    @Test
    public void facebookSignUpMakesTheAccountAndLogsIn() throws Exception {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The Google account picker first, left without an account.
        signUp.findViewById(R.id.ll_gplus_login).performClick();
        // Tapping Google starts the account picker for a result. Cancelling it with no data must
        // leave the screen usable for the Facebook login that follows.
        ShadowActivity.IntentForResult picker = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(picker.intent, shadowOf(signUp).getNextStartedActivity());
        shadowOf(signUp).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // Facebook's profile request fails, then works on a second try.
        Graph.me = null;
        signUp.findViewById(R.id.ll_fb_login).performClick();
        facebookAnswers(signUp, "fb-token-new");
        assertEquals(signUp.getString(R.string.unable_to_login_now_please_try_again_later), ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        // The second profile has both names, which the drawer shows joined as "Fay Book".
        Graph.me = new JSONObject("{\"id\":\"10099\",\"email\":\"fb@example.com\",\"first_name\":\"Fay\","
                + "\"last_name\":\"Book\"}");
        signUp.findViewById(R.id.ll_fb_login).performClick();
        facebookAnswers(signUp, "fb-token-new");
        HomeActivity home = AppRun.follow(signUp, HomeActivity.class, 10000);
        assertEquals("Fay Book", AccountTest.text(home, R.id.txt_nav_user_name));
        assertEquals("fb@example.com", AccountTest.text(home, R.id.txt_nav_user_email));
    }

    @Test
    public void googleLoginRunsFromThePickedAccountToItsUserInfo() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("test@example.com", "com.google"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_gplus_login).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // The picker is started with request code 1.
        assertEquals(1, picker.requestCode);
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "test@example.com"));
        // The flow has reached Google's user-info request once that host is recorded. A further
        // 200 ms lets any answer be handled, and still no session may exist.
        AppRun.idleUntil(() -> AppRun.OUTSIDE_HOSTS.contains("www.googleapis.com"), 10000);
        AppRun.settle(200);
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    /**
     * Answers the Facebook login screen the activity started, as the SDK's own screen does after
     * the user logs in: a LoginClient result with the access token, back through onActivityResult.
     */
    static void facebookAnswers(Activity activity, String token) throws Exception {
        // Reads the result-bearing start of the login screen, and checks that it targets
        // FacebookActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login request the SDK put in the intent, needed to build a result that matches it.
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for user id "10077" with the public_profile and email permissions.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "10077",
                List.of("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is reached by reflection and made accessible.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result goes under the extra key the SDK's login screen uses, and is delivered back
        // through onActivityResult with RESULT_OK.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (android.os.Parcelable) tokenResult.invoke(null, request, accessToken));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * Facebook's Graph API for these tests: every request is answered with the user {@link #me}
     * (null: a failed request, with no user).
     */
    @Implements(GraphRequest.class)
    public static class Graph {
        /**
         * Shared by all requests and tests; null makes every request fail.
         */
        static JSONObject me;

        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            // GraphResponse's constructor is not public, so it is opened by reflection.
            Constructor<GraphResponse> answer = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                    HttpURLConnection.class, String.class, JSONObject.class, JSONArray.class, FacebookRequestError.class);
            answer.setAccessible(true);
            // Requests without a callback get no answer at all.
            if (request.getCallback() != null) {
                // A null user becomes an error with code -1 and type "NetworkError"; otherwise
                // there is no error.
                FacebookRequestError failed = me == null ? new FacebookRequestError(-1, "NetworkError", "No connection.") : null;
                // The raw body is the user's JSON text, or "null" when there is none.
                request.getCallback().onCompleted(answer.newInstance(request, null, String.valueOf(me), me, null, failed));
            }
            return null;
        }
    }
}
