/*
 * Shows brands as cells with a name and a Glide-loaded image, and opens the product list of the
 * brand that is tapped. The constructor keeps the caller's list as given. It fills the injected
 * preferences and editor through the application's component, so the application must be a
 * ConApplication. onBindViewHolder sets the content and the click listener each time a cell is
 * bound.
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
import com.calrelia.cellphone.data.model.Brand;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;

import java.util.List;

import javax.inject.Inject;

/**
 * The home page's brand row. A tap opens the brand's products (int extra "brand_id").
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    @Inject
    SharedPreferences prefs;
    @Inject
    SharedPreferences.Editor editor;

    private final Context context;
    /**
     * The caller's list, not a copy; changing it needs a notify call before the row shows the
     * change.
     */
    private final List<Brand> brands;

    public BrandAdapter(Context context, List<Brand> brands) {
        this.context = context;
        this.brands = brands;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectBrandAdapter(this);
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandViewHolder(LayoutInflater.from(context).inflate(R.layout.brand_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        Brand brand = brands.get(position);
        holder.name.setText(brand.getName());
        Glide.with(context).load(brand.getImage()).placeholder(R.drawable.ic_brand_placeholder).into(holder.image);
        // The lambda captures the brand bound here. Because the listener is replaced on every
        // bind, a recycled cell always opens the brand it currently shows.
        holder.itemView.setOnClickListener(v -> {
            Intent i = new Intent(context, ProductByBrandListActivity.class);
            i.putExtra("brand_id", brand.getId());
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, so onBindViewHolder never indexes into it.
        return brands == null ? 0 : brands.size();
    }

    static class BrandViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        BrandViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_brand);
            name = itemView.findViewById(R.id.tv_brand_name);
        }
    }
}
