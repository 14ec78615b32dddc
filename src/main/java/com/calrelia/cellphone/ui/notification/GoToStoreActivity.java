/*
 * Opens a product's store page in a browser when a product notification is tapped, then clears
 * that notification and logs an analytics event. onCreate reads a serialized Product from the
 * "product" extra and builds a VIEW intent for one of its two URLs. A failed launch shows a toast
 * instead of crashing. The activity sets no layout and finishes itself in onStop.
 */
package com.calrelia.cellphone.ui.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.data.model.Product;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.AppState;

public class GoToStoreActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ConApplication) getApplication()).getAppComponent().injectGoToStore(this);
        analytics = FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            Product p = (Product) intent.getSerializableExtra("product");
            if (p != null) {
                Intent i;
                try {

                    // Example: with the switch at 1 and an affiliate URL present, the affiliate
                    // link opens; with the switch at 0 or a null affiliate URL, getProductUrl is
                    // used.
                    if (AppState.getCommonParams().getGoToStoreFromNotifEnable() == 1 && p.getProductAffUrl() != null)
                        i = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(p.getProductAffUrl()));
                    else
                        i = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(p.getProductUrl()));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(this, "Navigator not installed.", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the browser opened, so the notification is cleared either
                // way.
                NotificationManagerCompat.from(this).cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);
                analytics.logEvent("GoToStoreActivity_from_notification", null);

            } else {
                // Without a product the activity finishes at once; with one, it stays until
                // onStop.
                Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
                finish();
            }


        }

    }

    /**
     * Finishing on stop means coming back from the browser does not reopen this empty screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("myDebug", "onStop");
        finish();
    }
}
