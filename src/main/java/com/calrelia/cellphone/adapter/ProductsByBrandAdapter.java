/*
 * Shows ProductCompare items in product cells and turns a tap into a store search. The ViewHolder
 * only fills the cell, and the tap listener is set in onBindViewHolder. This split lets
 * CompareProductListAdapter reuse the holder with its own selection listener. setData swaps the
 * whole list and leaves refreshing to the caller.
 */
package com.calrelia.cellphone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;

import java.util.List;

import javax.inject.Inject;

/**
 * Grid cells of ProductByBrandListActivity. A tap searches the stores for the product's name.
 */
public class ProductsByBrandAdapter extends RecyclerView.Adapter<ProductsByBrandAdapter.ViewHolder> {

    @Inject
    SharedPreferences preferences;
    @Inject
    SharedPreferences.Editor editor;

    private final Context context;
    /**
     * Not final because setData replaces it. It must not be null, since getItemCount reads its
     * size without a check.
     */
    private List<ProductCompare> products;

    public ProductsByBrandAdapter(Context context, List<ProductCompare> products) {
        this.context = context;
        this.products = products;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectProductsByBrandAdapter(this);
    }

    /**
     * Replaces the list; the caller then calls notifyDataSetChanged.
     */
    public void setData(List<ProductCompare> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductCompare product = products.get(position);
        holder.bind(context, product);
        // A tap opens ProductListActivity with "from" set to "jsoup" and the product's name as
        // "query". These are the same extras that the search notification and the sub-category
        // cells send.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("from", "jsoup");
            intent.putExtra("query", product.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * A product_cell_item showing a ProductCompare: image, name, price and brand.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        /**
         * Bound to tv_product_store: this cell shows the brand where the product cell shows the
         * store.
         */
        final TextView brand;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_product);
            name = itemView.findViewById(R.id.tv_product_name);
            price = itemView.findViewById(R.id.tv_product_price);
            brand = itemView.findViewById(R.id.tv_product_store);
        }

        /**
         * Only fills the views and sets no click listener; each adapter that uses this holder adds
         * its own.
         */
        void bind(Context context, ProductCompare product) {
            name.setText(product.getName());
            price.setText(product.getPrice());
            brand.setText(product.getBrand());
            Glide.with(context).load(product.getImage()).placeholder(R.drawable.ic_product_placeholder).into(image);
        }
    }
}
