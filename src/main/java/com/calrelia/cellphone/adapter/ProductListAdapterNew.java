/*
 * Shows a mixed list of product cells and ad rows, one ProductAndStore per position. Each item's
 * view type picks the holder: 3 gives an AdViewHolder that hosts the item's own ad view, and any
 * other value gives a ProductViewHolder. Ad rows move the item's view into the row's container.
 * Product cells are filled by ProductViewHolder.bind, which FavoriteProductListAdapter also uses
 * with a different product page. The constructor fills the injected fields through the
 * application's component.
 */
package com.calrelia.cellphone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.ProductAndStore;
import com.calrelia.cellphone.ui.displayoffer.DisplayOffer;

import java.util.List;

import javax.inject.Inject;

import repository.AppRepository;

/**
 * Product grid rows: view type 0 is a product cell, view type 3 a full-width row showing the
 * row's ad container. A product tap opens its page (extra "product").
 */
public class ProductListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Inject
    AppRepository repository;
    @Inject
    SharedPreferences prefs;
    @Inject
    SharedPreferences.Editor editor;

    private final Context context;
    private final List<ProductAndStore> items;

    public ProductListAdapterNew(Context context, List<ProductAndStore> items) {
        this.context = context;
        this.items = items;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectProductListAdapter(this);
    }

    /**
     * The list the adapter shows, not a copy: callers insert rows into it and then notify.
     */
    public List<ProductAndStore> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so inserting an ad item into getItems and notifying
        // is enough to add an ad row.
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only type 3 is special; 0 or any other value gets a product cell.
        if (viewType == 3) {
            return new AdViewHolder(inflater.inflate(R.layout.product_ad_row_item, parent, false));
        }
        return new ProductViewHolder(inflater.inflate(R.layout.product_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductAndStore item = items.get(position);
        // The holder's class picks the branch here, and that class was chosen from the same
        // getViewType value.
        if (holder instanceof AdViewHolder) {
            FrameLayout container = ((AdViewHolder) holder).container;
            LinearLayout adView = item.getAdView();
            // A recycled row may still hold another item's ad view, so the container is emptied
            // first.
            container.removeAllViews();
            // The container may still sit in the activity layout or in an earlier row.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // addView throws IllegalStateException for a view that still has a parent, which is
            // why the detach above must come before it.
            container.addView(adView);
            return;
        }
        ((ProductViewHolder) holder).bind(item.getProduct(), DisplayOffer.class);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind indexes into it.
        return items == null ? 0 : items.size();
    }

    /**
     * Product cell holder, also used by FavoriteProductListAdapter.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        final TextView store;

        ProductViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_product);
            name = itemView.findViewById(R.id.tv_product_name);
            price = itemView.findViewById(R.id.tv_product_price);
            store = itemView.findViewById(R.id.tv_product_store);
        }

        /**
         * Shows the product's name, price, store and first picture; a tap opens the given product
         * page with the "product" extra.
         */
        void bind(Product product, Class<?> productPage) {
            // The item view's context is used because the holder has no reference to the adapter.
            Context context = itemView.getContext();
            name.setText(product.getName());
            price.setText(product.getPrice());
            store.setText(product.getStore());
            // The picture field holds URLs joined by ";;", and only the first is loaded. Example:
            // "a.jpg;;b.jpg" loads "a.jpg", and a value without ";;" is loaded whole. A null or
            // empty value loads null, so Glide shows the placeholder.
            String pictures = product.getPictureListUrl();
            Glide.with(context).load(pictures == null || pictures.isEmpty() ? null : pictures.split(";;")[0])
                    .placeholder(R.drawable.ic_product_placeholder).into(image);
            // The listener is replaced on each bind, so a reused cell opens the product it now
            // shows.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, productPage);
                intent.putExtra("product", product);
                context.startActivity(intent);
            });
        }
    }

    /**
     * Row whose inflated root is itself the container, so product_ad_row_item's root must be a
     * FrameLayout or the cast fails.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }
}
