package com.bralevo.meraevents;

import android.app.Activity;

import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does: the stand-in server on 127.0.0.1, a device in Bengaluru,
 * SplashActivity followed to HomeActivity, with a PNG of each screen in target/screens/.
 * Run with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() {
        // The device position and city every start test uses, set before the splash exists because
        // the splash reads them when it starts.
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.screenshot(splash, "1-splash");
        // Waits up to 15 s for the splash to start HomeActivity, then builds that screen.
        HomeActivity home = AppRun.follow(splash, HomeActivity.class, 15000);
        // Gives the home's tabs and event list time to load before the picture.
        AppRun.settle(3000);
        AppRun.screenshot(home, "2-home");
        System.out.println("Screens written to target/screens/");
    }
}
