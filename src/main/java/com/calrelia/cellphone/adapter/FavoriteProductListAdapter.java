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
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferUsingNativeDisplayOffer;

import java.util.List;

import javax.inject.Inject;

import repository.AppRepository;

/**
 * Rows of FavoriteListActivity. A tap opens the product's page.
 */
public class FavoriteProductListAdapter extends RecyclerView.Adapter<FavoriteProductListAdapter.ViewHolder> {

    @Inject
    AppRepository repository;
    @Inject
    SharedPreferences preferences;

    private final Context context;
    private final List<Product> products;

    public FavoriteProductListAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectFavoriteProductListAdapter(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.name.setText(product.getName());
        holder.price.setText(product.getPrice());
        holder.store.setText(product.getStore());
        String pictures = product.getPictureListUrl();
        Glide.with(context).load(pictures == null || pictures.isEmpty() ? null : pictures.split(";;")[0])
                .placeholder(R.drawable.ic_product_placeholder).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DisplayOfferUsingNativeDisplayOffer.class);
            intent.putExtra("product", product);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        final TextView store;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_product);
            name = itemView.findViewById(R.id.tv_product_name);
            price = itemView.findViewById(R.id.tv_product_price);
            store = itemView.findViewById(R.id.tv_product_store);
        }
    }
}
