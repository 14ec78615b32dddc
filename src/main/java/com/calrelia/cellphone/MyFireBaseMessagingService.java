/*
 * Turns each push message into one notification that opens a chosen screen, and reports refreshed
 * tokens to the server. onCreate fills the injected preferences, editor and repository, and
 * onNewToken and onMessageReceived both rely on them. A message's "product" JSON is parsed with
 * Gson and screenIntent builds the intent for the "screen" value. Only when both steps succeed is
 * the raw JSON saved, the notification count raised and the notification posted; otherwise the
 * message is logged and dropped.
 */
package com.calrelia.cellphone;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutJsoupDetails;
import com.calrelia.cellphone.ui.notification.GoToStoreActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

import javax.inject.Inject;

import app.core.AppUtils;
import repository.AppRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the push messages and token refreshes. A message carries a product (data "product", its JSON) and
 * names the screen its notification opens (data "screen": "product" by default, "search" with an optional
 * "query", "brand" with "brand_id", or "store" for the store link); every screen gets "product" and
 * "from_notification".
 */
public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Passed to notify with a null tag every time, so a new notification replaces the one still
     * shown instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 99;
    private static final String CHANNEL_ID = "offers";

    @Inject
    SharedPreferences preferences;
    @Inject
    SharedPreferences.Editor editor;
    @Inject
    AppRepository repository;

    @Override
    public void onCreate() {
        // Injection must happen here, after super.onCreate and before Firebase delivers a token or
        // message, because both callbacks use the injected fields. The cast requires the
        // application to be a ConApplication.
        super.onCreate();
        ((ConApplication) getApplication()).getAppComponent().injectMessagingService(this);
    }

    /**
     * The new token is kept for later reports (home page) and sent at once, with flag 0 when
     * notifications are turned off, as the home page reports a refused permission.
     */
    @Override
    public void onNewToken(String token) {
        // The token is stored under "fcm_token" before the request, so it is kept even when the
        // upload fails.
        editor.putString("fcm_token", token);
        editor.apply();
        // 1 when the user allows this app's notifications, 0 when they are turned off.
        int flag = NotificationManagerCompat.from(this).areNotificationsEnabled() ? 1 : 0;
        repository.updateFcmToken(token, flag, new Callback<Void>() {
            // Both outcomes are only logged, with the HTTP code or with the error message.
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.i("myDebug", "fcm token sent: " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("myDebug", "fcm token not sent: " + t.getMessage());
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Product product;
        Intent screen;
        try {
            // Gson returns null for a missing or empty "product" value, so that case ends as a
            // null product rather than an exception. Malformed JSON throws JsonParseException.
            product = new Gson().fromJson(data.get("product"), Product.class);
            // screenIntent runs inside the try because the "brand" screen calls Integer.parseInt
            // on "brand_id". "12" gives 12, while a missing or non-numeric value throws
            // NumberFormatException and the message is dropped.
            screen = product == null ? null : screenIntent(data, product);
        } catch (JsonParseException | NumberFormatException e) {
            screen = null;
            product = null;
        }
        // A null screen covers all three failures: bad JSON, a null product and a bad brand id.
        // Nothing is stored or shown for any of them.
        if (screen == null) {
            Log.w("myDebug", "push message without a valid product: " + data);
            return;
        }
        // The raw JSON string is kept, not the parsed object. The count kept by AppUtils then goes
        // up by one for each message that is shown.
        editor.putString("notification_product", data.get("product"));
        editor.apply();
        AppUtils.setNotificationCount(this, AppUtils.getNotificationCount(this) + 1);

        RemoteMessage.Notification payload = message.getNotification();
        // The message's notification part wins when it has a title or a body. Otherwise the
        // product's name becomes the title and its price becomes the text.
        String title = payload != null && payload.getTitle() != null ? payload.getTitle() : product.getName();
        String text = payload != null && payload.getBody() != null ? payload.getBody() : product.getPrice();
        // FLAG_IMMUTABLE exists from API 23 (M) on; older versions get no extra flag.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later message for the same activity
        // reuse this PendingIntent with the new extras swapped in, so a tap opens the newest
        // product.
        PendingIntent tap = PendingIntent.getActivity(this, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable);

        // Channels are required from API 26. Creating the "offers" channel on each message keeps
        // it present, and an existing channel with this id stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.notification_channel_offers), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationManagerCompat.from(this).notify(null, NOTIFICATION_ID,
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setContentIntent(tap)
                        .build());
    }

    /**
     * Picks the activity from "screen"; an absent or unknown value falls through to the product
     * page. Example: screen "search" with no "query" searches for the product's name.
     */
    private Intent screenIntent(Map<String, String> data, Product product) {
        String screen = data.get("screen");
        Intent intent;
        if ("search".equals(screen)) {
            String query = data.get("query");
            intent = new Intent(this, ProductListActivity.class)
                    .putExtra("from", "jsoup")
                    .putExtra("query", query != null ? query : product.getName());
        } else if ("brand".equals(screen)) {
            intent = new Intent(this, ProductByBrandListActivity.class)
                    .putExtra("brand_id", Integer.parseInt(data.get("brand_id")));
        } else if ("store".equals(screen)) {
            intent = new Intent(this, GoToStoreActivity.class);
        } else {
            // The notification opens this product page variant; the product cells and the home bell open DisplayOffer.
            intent = new Intent(this, DisplayOfferWithoutJsoupDetails.class);
        }
        // NEW_TASK lets the activity start from the service's context. CLEAR_TOP brings an
        // instance already in the back stack to the top instead of stacking another one.
        return intent.putExtra("product", product)
                .putExtra("from_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
