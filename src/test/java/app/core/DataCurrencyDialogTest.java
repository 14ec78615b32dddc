/*
 * Drives the currency picker on a bare Robolectric activity: it opens the dialog, picks the second
 * list entry, then checks the shared preferences and the activity's shadow to see the choice saved
 * and the screen relaunched.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCurrencyDialogTest {

    @Test
    public void pickingACurrencySavesCodeAndRateAndRestartsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CurrencyDialog.showCurrencyDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("EUR - Euro", dialog.getListView().getAdapter().getItem(1).toString());
        // Checking index 1 first ties the click to the euro entry, so the stored code and rate
        // below must be EUR and 0.92.
        shadowOf(dialog).clickOnItem(1);

        SharedPreferences prefs = activity.getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
        assertEquals("EUR", prefs.getString("currency", null));
        assertEquals(0.92f, prefs.getFloat("currency_rate", 0f), 1e-6f);
        assertTrue(activity.isFinishing());
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        // A restart means the activity is finishing and its next started intent targets the same
        // component it was launched with.
        assertEquals(activity.getIntent().getComponent(), restarted.getComponent());
    }
}
