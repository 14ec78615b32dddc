package product.search;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrelia.cellphone.data.model.Product;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AppState;
import app.core.AppUtils;

/**
 * One store's search, shared by every store task: start() fetches the store's result page with
 * Jsoup under the driver user agent on its own thread and reads at most maxProduct offers from it
 * with the store's selectors. Back on the main thread each offer goes to
 * AppState.addFilteredProduct, the store counts itself into AppState.counter and reports that
 * count to the progress callback. A page that fails to load is an answer without offers, so the
 * search still completes.
 */
public abstract class StoreSearchTask {

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private final String url;
    private final String query;
    private final String storeName;
    private final String driver;
    private final int maxProduct;
    private final ProgressCallback callback;

    // What differs between stores: the element of one offer, and inside it the offer's fields.
    // A null selector is a field the store does not show.
    protected String itemSelector;
    protected String nameSelector;
    protected String priceSelector;
    protected String oldPriceSelector;
    protected String ratingSelector;
    protected String linkSelector;
    protected String imageSelector;

    protected StoreSearchTask(String url, String query, String storeName, String driver, int maxProduct,
                              ProgressCallback callback) {
        this.url = url;
        this.query = query;
        this.storeName = storeName;
        this.driver = driver;
        this.maxProduct = maxProduct;
        this.callback = callback;
    }

    public void start() {
        new Thread(() -> {
            List<Product> products = new ArrayList<>();
            try {
                Document page = Jsoup.connect(url).userAgent(driver).get();
                for (Element item : page.select(itemSelector)) {
                    if (products.size() >= maxProduct) break;
                    Product product = readProduct(item);
                    if (product != null) products.add(product);
                }
            } catch (Exception e) {
                Log.i("myDebug", storeName + " search failed: " + e);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Product product : products) AppState.addFilteredProduct(product, query);
                AppState.counter++;
                callback.onProgress(AppState.counter);
            });
        }, storeName).start();
    }

    private Product readProduct(Element item) {
        String name = text(item, nameSelector);
        String link = attr(item, linkSelector, "abs:href");
        if (name.isEmpty() || link.isEmpty()) return null;

        Product product = new Product();
        product.setName(name);
        product.setProductUrl(link);
        product.setStore(storeName);
        String price = text(item, priceSelector);
        // " - " is how the app writes a missing price.
        product.setPrice(price.isEmpty() ? " - " : price);
        product.setOldPrice(text(item, oldPriceSelector));
        product.setDiscount(discount(price, product.getOldPrice()));
        Matcher rating = NUMBER.matcher(text(item, ratingSelector).replace(',', '.'));
        product.setRating(rating.find() ? Float.valueOf(rating.group()) : 0f);
        product.setPictureListUrl(attr(item, imageSelector, "abs:src"));
        return product;
    }

    private static String text(Element item, String selector) {
        Element field = selector == null ? null : item.selectFirst(selector);
        return field == null ? "" : field.text().trim();
    }

    private static String attr(Element item, String selector, String attribute) {
        Element field = selector == null ? null : item.selectFirst(selector);
        return field == null ? "" : field.attr(attribute);
    }

    /**
     * The saving as the app shows it, "25%", or "" when there is no higher old price.
     */
    private static String discount(String price, String oldPrice) {
        try {
            float now = Float.parseFloat(AppUtils.cleanPrice(price));
            float before = Float.parseFloat(AppUtils.cleanPrice(oldPrice));
            if (before > now) return Math.round((before - now) * 100 / before) + "%";
        } catch (Exception e) {
            // no old price, or one that does not read as a number
        }
        return "";
    }
}
