/*
 * Shows categories as cells with a name and an image, and opens the sub-category list of the
 * category that is tapped. The constructor keeps the caller's list as given. It fills the injected
 * preferences and editor through the application's component, so the application must be a
 * ConApplication. onBindViewHolder sets the text, starts a Glide load with a placeholder and
 * replaces the click listener.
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
import com.calrelia.cellphone.data.model.Category;
import com.calrelia.cellphone.ui.subcategory.SubCategoryListActivity;

import java.util.List;

import javax.inject.Inject;

/**
 * The home page's category row. A tap opens the category's sub-categories (int extra
 * "category_id"). A null list shows no row.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    @Inject
    SharedPreferences prefs;
    @Inject
    SharedPreferences.Editor editor;

    private final Context context;
    /**
     * The caller's list, not a copy; changing it needs a notify call before the row shows the
     * change.
     */
    private final List<Category> categories;

    public CategoryListAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectCategoryListAdapter(this);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getName());
        Glide.with(context).load(category.getImage()).placeholder(R.drawable.ic_category_placeholder).into(holder.image);
        // The listener captures the category bound here and is replaced on every bind, so a
        // recycled cell opens the category it now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent i = new Intent(context, SubCategoryListActivity.class);
            i.putExtra("category_id", category.getId());
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        // Checking for null here keeps onBindViewHolder from ever indexing into a null list.
        return categories == null ? 0 : categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_category);
            name = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
