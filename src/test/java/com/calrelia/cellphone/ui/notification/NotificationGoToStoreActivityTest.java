/*
 * Tests GoToStoreActivity, which is only created here, never resumed, with an optional Product
 * extra. With goToStoreFromNotifEnable set to 1 in the InitData config, it opens the affiliate URL
 * and the posted notification 99 is gone afterwards. With no config it opens the plain product
 * URL, and with no product it shows an ERROR toast and finishes. resetConfig clears AppState's
 * InitData so one test's config cannot leak into the next.
 */
package com.calrelia.cellphone.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.Product;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;

@RunWith(RobolectricTestRunner.class)
public class NotificationGoToStoreActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetConfig() {
        AppState.setInitData(null);
    }

    private GoToStoreActivity open(Product product) {
        Intent intent = new Intent(app, GoToStoreActivity.class);
        if (product != null) {
            intent.putExtra("product", product);
        }
        // Only create runs, so everything asserted must happen in onCreate.
        return Robolectric.buildActivity(GoToStoreActivity.class, intent).create().get();
    }

    @Test
    public void opensTheAffiliateLinkWhenTheConfigSaysSoAndClearsTheNotification() {
        // A minimal JSON with one config entry is enough for the activity to read the flag.
        AppState.setInitData(new Gson().fromJson("{\"commonCodeParamList\":[{\"goToStoreFromNotifEnable\":1}]}",
                InitData.class));
        Notification notification = new NotificationCompat.Builder(app, "offers")
                .setSmallIcon(R.drawable.ic_stat_notification).build();
        // A notification posted with id 99 and no tag must be gone after the activity runs.
        NotificationManagerCompat.from(app).notify(null, 99, notification);
        Product product = new Product();
        product.setProductUrl("https://www.amazon.com/dp/N1");
        product.setProductAffUrl("https://www.amazon.com/dp/N1?tag=aff-20");

        open(product);

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.amazon.com/dp/N1?tag=aff-20", view.getDataString());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(null, 99));
    }

    @Test
    public void opensThePlainLinkByDefault() {
        Product product = new Product();
        product.setProductUrl("https://www.amazon.com/dp/N1");
        product.setProductAffUrl("https://www.amazon.com/dp/N1?tag=aff-20");

        open(product);

        // With no InitData set, productUrl is opened even though productAffUrl is present.
        assertEquals("https://www.amazon.com/dp/N1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutProductSaysSoAndCloses() {
        GoToStoreActivity activity = open(null);

        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
