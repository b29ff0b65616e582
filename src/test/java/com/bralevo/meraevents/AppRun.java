package com.bralevo.meraevents;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralevo.meraevents.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper that runs the app as a launcher would: the stand-in server, a device location,
 * the started activities followed one by one, and a PNG of each screen.
 */
public final class AppRun {

    /** Hosts other than the stand-in server that the app tried to reach (sent to a closed port). */
    public static final List<String> OUTSIDE_HOSTS = new CopyOnWriteArrayList<>();

    private AppRun() {
    }

    /**
     * Starts (or resets) the stand-in server, its clock on the seed data's day, and gives the
     * device a location with its address.
     */
    public static ApiServer prepare(double lat, double lng, String locality) {
        ApiServer server = ApiServer.start();
        server.reset();
        // A fixed server clock keeps date-dependent seed data the same whatever the real date.
        server.setNow(LocalDateTime.of(2026, 12, 12, 10, 0));
        keepOnThisMachine();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app never stops to ask for these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        Address address = new Address(Locale.getDefault());
        address.setLocality(locality);
        address.setLatitude(lat);
        address.setLongitude(lng);
        // Cleared first: the geocoder list is static and would otherwise keep earlier tests'
        // addresses.
        DeviceGeocoder.ADDRESSES.clear();
        DeviceGeocoder.ADDRESSES.add(address);
        return server;
    }

    /**
     * Keeps the run on this machine: a connection to anything but 127.0.0.1 (the Facebook SDK's
     * settings, Google's user info) goes to a closed local port, and its host is noted.
     */
    private static void keepOnThisMachine() {
        OUTSIDE_HOSTS.clear();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int closed;
        // The port is taken from a socket that is then closed, so nothing listens on it and
        // proxied connections are refused quickly.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            closed = socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Proxy refused = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(loopback, closed));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost())) {
                    return List.of(Proxy.NO_PROXY);
                }
                // valueOf records a URI with no host as "null" rather than throwing.
                OUTSIDE_HOSTS.add(String.valueOf(uri.getHost()));
                return List.of(refused);
            }

            // Nothing to do: the failed connection already surfaces in the app.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Runs the main looper, its clock included, until the condition holds (network answers arrive
     * on other threads).
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idleFor advances the looper clock by 20 ms so delayed posts run. The sleep below
            // lets other threads deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt it returns early with the flag set, whether or not the condition
                // holds.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets pending work (and network answers) settle for a short while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A final idle, so that even with ms of 0 the queued work runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest alert (framework or support), once one is showing. */
    public static String alert() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the activity to start another one and starts it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected, long timeoutMs) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in an array the lambda can
        // write.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        // Built from the started intent so its extras reach the new activity.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Writes a PNG of the activity's window to target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Falls back to 720x1280 when the window has not been laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
