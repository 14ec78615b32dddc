/*
 * Checks the cold start path. The package's launch intent targets SplashActivity, which starts
 * HomePageActivity, finishes itself and sets the init flag in preferences. A second SplashActivity
 * start must not log another first_launch event, counted under the FA log tag. The test then opens
 * the home page with the intent the splash started, waits until the brand list has an adapter, and
 * expects child 1 and the five brands from the backend that StandInServer starts.
 */
package com.calrelia.cellphone.ui.launch.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class CoreSplashStartTest {

    @Before
    public void setUp() {
        StandInServer.start();
        ShadowLog.clear();
    }

    @Test
    public void launcherOpensTheHomePageWhichShowsTheBackendData() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.example.cellphone", 0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The flag must start false; the splash is expected to set it on the first start.
        assertFalse(prefs.getBoolean("init", false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(prefs.getBoolean("init", false));

        // A second start finds the flag and does not report a first launch again.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(1, ShadowLog.getLogsForTag("FA").stream().filter(log -> log.msg.contains("name=first_launch")).count());

        // The intent the splash started is reused, so the home page gets whatever the splash put
        // on it.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        ViewFlipper flipper = home.findViewById(R.id.flipper);
        RecyclerView brands = home.findViewById(R.id.rv_brand);
        Wait.until(() -> brands.getAdapter() != null);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(5, brands.getAdapter().getItemCount());
    }
}
