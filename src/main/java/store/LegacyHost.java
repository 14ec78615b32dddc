/*
 * Pager adapter for a product slider. Each page is inflated from a layout and filled with the
 * product's name, price, store and first picture. Tapping a page opens DisplayOffer with the
 * product as the "product" extra. The returned page view is itself the key that the pager passes
 * back to isViewFromObject and destroyItem.
 */
package store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.ui.displayoffer.DisplayOffer;

import java.util.List;

/**
 * The home page's news slider: one page per product. A tap opens the product page (extra
 * "product").
 */
public class LegacyHost extends PagerAdapter {

    private final Context context;
    private final List<Product> products;

    public LegacyHost(Context context, List<Product> products, SharedPreferences prefs) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing.
        return products == null ? 0 : products.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the whole
        // test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Product product = products.get(position);
        // attachToRoot is false because the page is added to the container once, further down.
        View page = LayoutInflater.from(context).inflate(R.layout.news_slide_item, container, false);
        ((TextView) page.findViewById(R.id.tv_slide_name)).setText(product.getName());
        ((TextView) page.findViewById(R.id.tv_slide_price)).setText(product.getPrice());
        ((TextView) page.findViewById(R.id.tv_slide_store)).setText(product.getStore());
        String pictures = product.getPictureListUrl();
        // pictureListUrl holds several URLs joined by ";;", and only the first is loaded, so
        // "a.jpg;;b.jpg" loads a.jpg. A null value loads nothing, and the placeholder stays.
        Glide.with(context).load(pictures == null ? null : pictures.split(";;")[0])
                .placeholder(R.drawable.ic_product_placeholder).into((ImageView) page.findViewById(R.id.iv_slide));
        page.setOnClickListener(v -> {
            Intent i = new Intent(context, DisplayOffer.class);
            i.putExtra("product", product);
            context.startActivity(i);
        });
        container.addView(page);
        // The page is both shown in the container and returned as its own key.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
