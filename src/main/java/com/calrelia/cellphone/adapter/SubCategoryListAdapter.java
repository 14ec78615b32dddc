/*
 * Shows sub-categories as cells with a name and a Glide-loaded image, and starts a store search
 * for the one that is tapped. Unlike the other adapters here it has no injected fields, so it
 * needs only a context and a list. Each bind sets the click listener anew, capturing the
 * sub-category at that position.
 */
package com.calrelia.cellphone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.SubCategory;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;

import java.util.List;

/**
 * Grid cells of SubCategoryListActivity. A tap searches the stores for the sub-category's name.
 */
public class SubCategoryListAdapter extends RecyclerView.Adapter<SubCategoryListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Must not be null: getItemCount reads its size without the null check that the brand and
     * category rows have.
     */
    private final List<SubCategory> subCategories;

    public SubCategoryListAdapter(Context context, List<SubCategory> subCategories) {
        this.context = context;
        this.subCategories = subCategories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sub_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubCategory subCategory = subCategories.get(position);
        holder.name.setText(subCategory.getName());
        // Borrows the category placeholder, which shows while the image loads.
        Glide.with(context).load(subCategory.getImage()).placeholder(R.drawable.ic_category_placeholder).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // Same extras as a tap on a product-by-brand cell: "from" set to "jsoup" and the name
            // as "query".
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("from", "jsoup");
            intent.putExtra("query", subCategory.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cells.
        return subCategories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_sub_category);
            name = itemView.findViewById(R.id.tv_sub_category_name);
        }
    }
}
