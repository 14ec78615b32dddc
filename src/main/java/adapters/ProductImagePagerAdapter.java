/*
 * Supplies a ViewPager with one page per URL in the array, each page an ImageView inflated from
 * product_image_item and filled by Glide. The pager gets the page total from getCount and builds
 * and attaches a page with instantiateItem. It matches a page to its view with isViewFromObject
 * and detaches it with destroyItem.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calrelia.cellphone.R;

/**
 * One page per picture URL of the product shown on the offer screen.
 */
public class ProductImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final String[] imageUrls;

    public ProductImagePagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.product_image_item, container, false);
        Glide.with(context).load(imageUrls[position]).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
