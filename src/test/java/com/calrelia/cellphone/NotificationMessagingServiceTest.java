/*
 * Feeds data-only push messages straight into the messaging service and reads back the
 * notification it posts under id 99, checking which screen a tap opens with which extras, what the
 * service writes to its preferences and the notification counter, and how a refreshed token
 * reaches the backend. The receive helper is the shared path: it builds the message, calls
 * onMessageReceived and unwraps the saved intent behind the tap. The last test then launches each
 * opened screen to see that it clears the notification and leads back home.
 */
package com.calrelia.cellphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutJsoupDetails;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;
import com.calrelia.cellphone.ui.notification.GoToStoreActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import app.core.AppUtils;
import standin.server.StandInServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessagingServiceTest {
    /**
     * Product payload as a JSON string; the service is expected to store this exact text and turn
     * it into the Product extra named Nova 9.
     */
    private static final String PRODUCT = "{\"productUrl\":\"https://www.amazon.com/dp/N1\",\"name\":\"Nova 9\","
            + "\"price\":\"$199.99\",\"store\":\"Amz_new\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private MyFireBaseMessagingService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
    }

    /**
     * Arguments come in key, value pairs: ("screen", "store", "query", "x") becomes {screen=store,
     * query=x}; an odd count throws at i + 1.
     */
    private Intent receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        // Looks up the notification with a null tag and id 99, and returning null when none exists
        // lets tests assert that nothing was posted; each later post with the same id replaces the
        // earlier one.
        Notification posted = shadowOf(notifications).getNotification(null, 99);
        return posted == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void messagePostsNotificationWhoseTapOpensTheNamedScreenWithTheProduct() {
        Intent tap = receive("product", PRODUCT, "screen", "search", "query", "nova phone");

        assertEquals(ProductListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("nova phone", tap.getStringExtra("query"));
        assertEquals("jsoup", tap.getStringExtra("from"));
        assertEquals("Nova 9", ((Product) tap.getSerializableExtra("product")).getName());
        assertTrue(tap.getBooleanExtra("from_notification", false));
        assertEquals(PRODUCT, service.preferences.getString("notification_product", ""));
        assertEquals(1, AppUtils.getNotificationCount(app));
        assertEquals("Nova 9", shadowOf(notifications).getNotification(null, 99).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachScreenNameOpensItsScreen() {
        // Without a screen key the tap falls back to DisplayOfferWithoutJsoupDetails.
        assertEquals(DisplayOfferWithoutJsoupDetails.class.getName(),
                receive("product", PRODUCT).getComponent().getClassName());
        assertEquals(GoToStoreActivity.class.getName(),
                receive("product", PRODUCT, "screen", "store").getComponent().getClassName());
        Intent brand = receive("product", PRODUCT, "screen", "brand", "brand_id", "3");
        assertEquals(ProductByBrandListActivity.class.getName(), brand.getComponent().getClassName());
        // The brand id arrives as the string "3" in the message data but must reach the screen as
        // an int extra.
        assertEquals(3, brand.getIntExtra("brand_id", 0));
    }

    @Test
    public void messageWithoutProductPostsNothing() {
        assertNull(receive("screen", "search", "query", "nova phone"));
        // Both a missing product and unparsable JSON must leave no notification, no counter change
        // and no saved product.
        assertNull(receive("product", "{not json", "screen", "search"));
        assertEquals(0, AppUtils.getNotificationCount(app));
        assertEquals("", service.preferences.getString("notification_product", ""));
    }

    @Test
    public void tokenRefreshIsStoredAndSentToTheBackend() throws InterruptedException {
        StandInServer.start();
        service.onNewToken("token-42");

        assertEquals("token-42", service.preferences.getString("fcm_token", ""));
        // Sending the token is asynchronous, so the test polls the log until the send line appears
        // before checking that it reports status 204.
        Wait.until(() -> ShadowLog.getLogsForTag("myDebug").stream().anyMatch(log -> log.msg.startsWith("fcm token sent")));
        assertTrue(ShadowLog.getLogsForTag("myDebug").stream().anyMatch(log -> log.msg.equals("fcm token sent: 204")));
    }

    @Test
    public void eachScreenFromTheNotificationClearsItAndGoesBackHome() {
        StandInServer.start();
        String[][] messages = {{"product", PRODUCT, "screen", "search", "query", "nova"},
                {"product", PRODUCT, "screen", "brand", "brand_id", "1"}, {"product", PRODUCT}};
        for (String[] message : messages) {
            Intent tap = receive(message);
            // Seeding the counter with 7 makes the later check for 0 prove that opening the screen
            // reset it.
            service.editor.putInt("nbr_open_notification", 7).apply();

            Activity screen = Robolectric.buildActivity(classOf(tap), tap).setup().get();
            // Runs work the screen posted to the main looper during setup, and the loop below
            // drains intents it started itself so the back press result is the next one read.
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drop what the screen started itself
            }
            // The tapped class name is the failure message, so a failure names the screen that
            // left the notification up.
            assertNull(tap.getComponent().getClassName(), shadowOf(notifications).getNotification(null, 99));
            assertEquals(0, AppUtils.getNotificationCount(app));
            assertEquals(0, service.preferences.getInt("nbr_open_notification", -1));

            screen.onBackPressed();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(tap.getComponent().getClassName(), HomePageActivity.class.getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    /**
     * Turns the tap's component name into the activity class Robolectric needs to build it; an
     * unknown name fails the test as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
