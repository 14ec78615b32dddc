package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.CommonCodeParam;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.Store;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens. Preferences are the app's one file, "com.example.cellphone",
 * the file the injected SharedPreferences open too.
 */
public class AppUtils {

    private static final String PREFS_NAME = "com.example.cellphone";
    private static final String EXPECTED_PACKAGE_NAME = "com.calrelia.cellphone";

    private static final String AMAZON_TAG = "YOUR_AMAZON_TAG";
    private static final String ALIEXPRESS_AFF_KEY = "YOUR_ALIEXPRESS_AFF_KEY";
    private static final String EBAY_CAMPAIGN_ID = "YOUR_EBAY_CAMPAIGN_ID";
    private static final String GEARBEST_LKID = "YOUR_GEARBEST_LKID";
    private static final String BANGGOOD_ID = "YOUR_BANGGOOD_ID";

    private static final Pattern PRICE_NUMBER = Pattern.compile("\\d[\\d.,\\u00A0\\u202F ]*");

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- Country, app and configuration ----

    /**
     * The upper-case ISO 3166 code of the SIM, else of the mobile network, else of the locale.
     * Never null; "" when none of them knows.
     */
    public static String getCountryCode(Context context) {
        String code = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            code = tm.getSimCountryIso();
            if (code == null || code.isEmpty())
                code = tm.getNetworkCountryIso();
        }
        if (code == null || code.isEmpty())
            code = Locale.getDefault().getCountry();
        return code == null ? "" : code.toUpperCase(Locale.ROOT);
    }

    /**
     * Today as year * 1000 + day of the year, e.g. 2024032 for 1 February 2024. The ad click
     * handlers store it under "ad_mob_click_day", "facebook_click_day" and "yandex_click_day".
     */
    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The package name of the genuine app; the home page loads nothing under any other.
     */
    public static String getExpectedPackageName() {
        return EXPECTED_PACKAGE_NAME;
    }

    /**
     * Counts the home page openings under "nbr_app_open" and enables the rate entry
     * ("enable_rate_app") from the configured opening count on, until the user has rated
     * ("is_rate_btn_click").
     */
    public static void applyAppConfig(Context context, SharedPreferences prefs, CommonCodeParam config) {
        int opens = prefs.getInt("nbr_app_open", 0) + 1;
        boolean rated = prefs.getBoolean("is_rate_btn_click", false);
        prefs.edit()
                .putInt("nbr_app_open", opens)
                .putBoolean("enable_rate_app", !rated && opens >= config.getRateLaunchCount())
                .apply();
    }

    /**
     * Reports once which store installed the app, then sets "app_install_verify_executed".
     */
    public static void verifyAppInstall(Context context) {
        String installer = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            else
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            Log.e("myDebug", "verifyAppInstall: " + e.getMessage());
        }
        Bundle params = new Bundle();
        params.putString("installer", installer != null ? installer : "unknown");
        params.putBoolean("expected_package", EXPECTED_PACKAGE_NAME.equals(context.getPackageName()));
        FirebaseAnalytics.getInstance(context).logEvent("app_install_verify", params);
        getPrefs(context).edit().putBoolean("app_install_verify_executed", true).apply();
    }

    /**
     * Caps each saved store's result count at the configured search maximum. It waits for a
     * saved store list, then sets "j_soup_nbr_max_executed".
     */
    public static void verifyMaxSoupCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        List<Store> stores = AppState.loadStores(prefs);
        if (stores == null) return;

        int max = AppState.getCommonParams().getJsoupNbrMax();
        if (max > 0) {
            List<Store> capped = new ArrayList<>();
            for (Store store : stores)
                capped.add(new Store(store.getName(), Math.min(store.getMaxProduct(), max), store.getStoreLogoUrl()));
            AppState.saveStores(capped, prefs);
        }
        prefs.edit().putBoolean("j_soup_nbr_max_executed", true).apply();
    }

    /**
     * Reports the first launch with the user's country.
     */
    public static void onFirstLaunch(Context context, String countryCode) {
        Bundle params = new Bundle();
        params.putString("country", countryCode);
        FirebaseAnalytics.getInstance(context).logEvent("first_launch", params);
    }

    /**
     * The whole text of an asset file, or "" when it cannot be read.
     */
    public static String readJsonFile(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null)
                builder.append(line).append('\n');
        } catch (Exception e) {
            Log.e("myDebug", "readJsonFile " + fileName + ": " + e.getMessage());
            return "";
        }
        return builder.toString();
    }

    /**
     * The first number of a store's price text in a form Float.parseFloat reads: "$1,299.99",
     * "1.299,99 €" and "1 299,99" all give "1299.99"; "Rp 1.500.000" gives "1500000". When both
     * separators appear, the last one is the decimal point; a single separator followed by exactly
     * three digits groups thousands. Without a digit the result is "".
     */
    public static String cleanPrice(String price) {
        if (price == null) return "";
        Matcher matcher = PRICE_NUMBER.matcher(price);
        if (!matcher.find()) return "";
        String number = matcher.group().replaceAll("[\\u00A0\\u202F ]", "").replaceAll("[.,]+$", "");

        int lastDot = number.lastIndexOf('.');
        int lastComma = number.lastIndexOf(',');
        if (lastDot >= 0 && lastComma >= 0) {
            char decimal = lastDot > lastComma ? '.' : ',';
            char grouping = decimal == '.' ? ',' : '.';
            return number.replace(String.valueOf(grouping), "").replace(decimal, '.');
        }
        int last = Math.max(lastDot, lastComma);
        if (last < 0) return number;
        char separator = number.charAt(last);
        boolean single = number.indexOf(separator) == last;
        if (single && number.length() - last - 1 != 3)
            return number.replace(separator, '.');
        return number.replace(String.valueOf(separator), "");
    }

    /**
     * Opens the URL in the browser; a toast says so when nothing can open it.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(context, "Navigator not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- Connectivity and ads ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ads are requested only with a connection and only by the genuine app.
     */
    public static boolean canShowAds(Context context) {
        return EXPECTED_PACKAGE_NAME.equals(context.getPackageName()) && isNetworkAvailable(context);
    }

    /**
     * A network whose ad the user clicked today is not shown again before tomorrow.
     */
    private static boolean notClickedToday(SharedPreferences prefs, String clickDayKey) {
        return prefs.getInt(clickDayKey, 0) != getCurrentDay();
    }

    public static boolean isAdMobAllowed(SharedPreferences prefs) {
        return notClickedToday(prefs, "ad_mob_click_day");
    }

    /**
     * AdMob banners follow the rule of every AdMob format: all AdMob clicks are stored under the
     * one key "ad_mob_click_day".
     */
    public static boolean isAdMobBannerAllowed(SharedPreferences prefs) {
        return isAdMobAllowed(prefs);
    }

    public static boolean isFacebookAllowed(SharedPreferences prefs) {
        return notClickedToday(prefs, "facebook_click_day");
    }

    public static boolean isYandexAllowed(SharedPreferences prefs) {
        return notClickedToday(prefs, "yandex_click_day");
    }

    /**
     * One network drawn at random from a ";"-separated list such as "facebook;admob", so the
     * listed networks share the slot. "" for a null or empty list.
     */
    public static String pickAdNetwork(String networks) {
        if (networks == null) return "";
        List<String> names = new ArrayList<>();
        for (String name : networks.split(";"))
            if (!name.trim().isEmpty()) names.add(name.trim());
        return names.isEmpty() ? "" : names.get(new Random().nextInt(names.size()));
    }

    /**
     * The anchored adaptive banner size for the full screen width.
     */
    public static AdSize getAdaptiveBannerSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp);
    }

    /**
     * Disables the view and enables it again after the given milliseconds.
     */
    public static void disableTemporarily(View view, long millis) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), millis);
    }

    // ---- Notifications and favorites ----

    /**
     * The count of unread notifications the home page's bell shows.
     */
    public static void setNotificationCount(Context context, int count) {
        getPrefs(context).edit().putInt("notification_count", count).apply();
    }

    public static int getNotificationCount(Context context) {
        return getPrefs(context).getInt("notification_count", 0);
    }

    /**
     * Marks the favorites as changed, so the favorites list reloads; with showMessage, a toast
     * confirms the save.
     */
    public static void updateFavorites(Context context, boolean showMessage) {
        AppState.setFavoritesChanged(true);
        if (showMessage)
            Toast.makeText(context, context.getString(R.string.product_saved), Toast.LENGTH_SHORT).show();
    }

    // ---- Stores and products ----

    /**
     * The saved store whose name equals storeName ignoring case ("Ebay" finds "EBAY"), or null.
     */
    public static Store findStore(String storeName, SharedPreferences prefs) {
        List<Store> stores = AppState.loadStores(prefs);
        if (stores == null || storeName == null) return null;
        for (Store store : stores)
            if (storeName.equalsIgnoreCase(store.getName()))
                return store;
        return null;
    }

    /**
     * Two products for the related row when the database has too few: drawn from the current
     * search results, else from the home page's trends. Null when there are none.
     */
    public static List<Product> getRelatedProducts(Context context) {
        return sampleProducts(2);
    }

    /**
     * Six products for the stores list when the database has too few, from the same source as
     * getRelatedProducts. Null when there are none.
     */
    public static List<Product> getStoreProducts(Context context) {
        return sampleProducts(6);
    }

    private static List<Product> sampleProducts(int number) {
        List<Product> source = AppState.getFilteredProducts();
        if ((source == null || source.isEmpty()) && AppState.getInitData() != null)
            source = AppState.getInitData().getTrendsProductList();
        if (source == null || source.isEmpty()) return null;

        List<Product> products = new ArrayList<>(source);
        Collections.shuffle(products);
        return new ArrayList<>(products.subList(0, Math.min(number, products.size())));
    }

    /**
     * The URL with the query parameter set to value (replacing an existing one).
     */
    private static String withParameter(String url, String name, String value) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames())
            if (!key.equals(name))
                for (String v : uri.getQueryParameters(key))
                    builder.appendQueryParameter(key, v);
        return builder.appendQueryParameter(name, value).build().toString();
    }

    /**
     * The product URL with the associate tag ("tag").
     */
    public static String getAmazonAffiliateUrl(String url) {
        if (url == null) return null;
        return withParameter(url, "tag", AMAZON_TAG);
    }

    /**
     * An affiliate deep link leading to the product URL; the store name is the sub-id ("dp").
     */
    public static String getAliExpressAffiliateUrl(Context context, SharedPreferences prefs, String url, String store) {
        if (url == null) return null;
        return new Uri.Builder().scheme("https").authority("s.click.aliexpress.com").path("deep_link.htm")
                .appendQueryParameter("aff_short_key", ALIEXPRESS_AFF_KEY)
                .appendQueryParameter("dp", store != null ? store : "")
                .appendQueryParameter("dl_target_url", url)
                .build().toString();
    }

    /**
     * The product URL with the eBay Partner Network parameters: the rotation id of the URL's eBay
     * site (ebay.com when not listed), the campaign, and the store name as custom id.
     */
    public static String getEbayAffiliateUrl(Context context, SharedPreferences prefs, String url, String store) {
        if (url == null) return null;
        String host = Uri.parse(url).getHost();
        String rotation = "711-53200-19255-0";
        if (host != null) {
            String[][] sites = {
                    {"ebay.co.uk", "710-53481-19255-0"}, {"ebay.de", "707-53477-19255-0"},
                    {"ebay.fr", "709-53476-19255-0"}, {"ebay.it", "724-53478-19255-0"},
                    {"ebay.es", "1185-53479-19255-0"}, {"ebay.ca", "706-53473-19255-0"},
                    {"ebay.com.au", "705-53470-19255-0"}, {"ebay.at", "5221-53469-19255-0"},
                    {"ebay.be", "1553-53471-19255-0"}, {"ebay.ch", "5222-53480-19255-0"},
                    {"ebay.ie", "5282-53468-19255-0"}, {"ebay.nl", "1346-53482-19255-0"}};
            for (String[] site : sites)
                if (host.endsWith(site[0])) {
                    rotation = site[1];
                    break;
                }
        }
        String result = withParameter(url, "mkcid", "1");
        result = withParameter(result, "mkrid", rotation);
        result = withParameter(result, "campid", EBAY_CAMPAIGN_ID);
        result = withParameter(result, "customid", store != null ? store : "");
        result = withParameter(result, "toolid", "10001");
        return withParameter(result, "mkevt", "1");
    }

    /**
     * The product URL with the affiliate link id ("lkid").
     */
    public static String getGearbestAffiliateUrl(String url) {
        if (url == null) return null;
        return withParameter(url, "lkid", GEARBEST_LKID);
    }

    /**
     * The product URL with the affiliate id ("p").
     */
    public static String getBanggoodAffiliateUrl(String url) {
        if (url == null) return null;
        return withParameter(url, "p", BANGGOOD_ID);
    }

    /**
     * Opens a store link. With useNavigator 1 it goes to the browser; otherwise the store's own
     * app is tried first (API 30+), then the browser. When url cannot be opened, the plain
     * productUrl is tried, then a toast says no browser is installed. source and store name the
     * caller and the store in the log.
     */
    public static void openProductUrl(Context context, String url, String productUrl, String source, String store, int useNavigator) {
        Log.i("myDebug", "openProductUrl from " + source + " (" + store + "): " + url);
        String[] candidates = {url, productUrl};
        for (String candidate : candidates) {
            if (candidate == null) continue;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(candidate));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (useNavigator != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER));
                    return;
                } catch (ActivityNotFoundException e) {
                    // no store app: the browser below
                }
            }
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                Log.e("myDebug", "openProductUrl: " + e.getMessage());
            }
        }
        Toast.makeText(context, "Navigator not installed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast of the string; seconds of 3 or more give the long toast. With finish, an Activity
     * context is closed after it.
     */
    public static void showMessage(Context context, int stringRes, int seconds, boolean finish) {
        Toast.makeText(context, context.getString(stringRes), seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (finish && context instanceof Activity)
            ((Activity) context).finish();
    }
}
