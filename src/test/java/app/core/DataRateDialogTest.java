/*
 * Exercises the three buttons of the rate dialog on a fresh activity built before each test,
 * reading outgoing intents from the activity's shadow and the click flag from the shared
 * preferences file.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.calrelia.cellphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataRateDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rateNowOpensTheStoreListingAndRemembersTheClick() {
        // The second argument is false here, while the remind-later test passes true to check that
        // the activity is finished as well as the dialog closed.
        Dialog dialog = RateDialog.showRateDialog(activity, false);
        dialog.findViewById(R.id.rate_now).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The store link is a market: URI carrying the package name as the id query parameter.
        assertEquals("market://details?id=com.example.cellphone", intent.getDataString());
        assertTrue(activity.getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE)
                .getBoolean("is_rate_btn_click", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareOffersTheAppLinkThroughAChooser() {
        Dialog dialog = RateDialog.showRateDialog(activity, false);
        dialog.findViewById(R.id.share_app).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; only the end of its text is
        // checked, so any message before the newline-separated Play Store link may change.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttps://play.google.com/store/apps/details?id=com.example.cellphone"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void remindLaterClosesAndFinishesWhenAsked() {
        Dialog dialog = RateDialog.showRateDialog(activity, true);
        dialog.findViewById(R.id.remember_me_later).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Null here means remind-later starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
