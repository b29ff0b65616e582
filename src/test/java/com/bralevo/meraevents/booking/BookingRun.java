package com.bralevo.meraevents.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.server.ApiServer;
import com.bralevo.meraevents.util.SessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the booking screens shared by the booking tests. */
final class BookingRun {

    /**
     * Set by prepare and shared by the steps below. Every test calls prepare first.
     */
    static ApiServer server;

    private BookingRun() {
    }

    /** The stand-in server at its seed, its clock on 12 Dec 2026, the device in Bengaluru. */
    static void prepare() {
        server = AppRun.prepare(12.9716, 77.5946, "Bengaluru");
    }

    /** Runs the main looper, its clock included, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        AppRun.idleUntil(condition, 10000);
    }

    /**
     * Starts the activity as the system would. The server holds its answers until the first
     * frame is drawn (the options menu made), as a real network would.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Holding the server's lock keeps its answers back until setup and 100 ms of the looper
        // have run. A response therefore never arrives before the menu is made.
        synchronized (server) {
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }
    }

    /** Waits for the activity to start the next screen and starts it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Peek leaves the intent queued. The get below takes it off.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Any other screen fails the test with the class that was actually started.
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return start(type, next);
    }

    /** The event's screen as an event row opens it. */
    static DetailActivity detail(String eventId) {
        DetailActivity detail = start(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("EVENT_ID", eventId));
        RecyclerView tickets = detail.findViewById(R.id.listing);
        // Done only when every ticket row is bound, so pick can reach any row by position.
        waitFor(() -> tickets.getAdapter() != null && tickets.getChildCount() == tickets.getAdapter().getItemCount());
        return detail;
    }

    /** Taps + (or - when clicks is negative) on the ticket row's picker. */
    static void pick(DetailActivity detail, int row, int clicks) {
        RecyclerView tickets = detail.findViewById(R.id.listing);
        ViewGroup picker = tickets.getChildAt(row).findViewById(R.id.number_picker_qty);
        for (int i = 0; i < Math.abs(clicks); i++) {
            // Child 2 is +, and child 0 is -.
            picker.getChildAt(clicks > 0 ? 2 : 0).performClick();
        }
    }

    static void logIn(LoginActivity login) {
        type(login, R.id.edt_email, "test@example.com");
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A session put as LoginActivity puts it, from the server's login answer for user 77. */
    static void signIn() {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "login").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The @ is percent-encoded (%40) as the form type requires.
            http.getOutputStream().write("type=ME&email=test%40example.com&password=secret1".getBytes(StandardCharsets.UTF_8));
            String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            session.createLoginSessionME(new JSONObject(body).getJSONObject("response").getJSONObject("userData"));
            // Only the name=value part of the cookie is kept, for example "session=abc; Path=/"
            // gives "session=abc".
            session.setUserSession(http.getHeaderField("Set-Cookie").split(";")[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The anonymous session that the city list gives the app at its start. */
    static void guest() {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "cities").openConnection();
            // Reading the header sends the GET, and the cookie comes from the city list answer.
            new SessionManager(RuntimeEnvironment.getApplication()).setUserSession(http.getHeaderField("Set-Cookie").split(";")[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a page of the server, as the app's WebView would load it. */
    static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
