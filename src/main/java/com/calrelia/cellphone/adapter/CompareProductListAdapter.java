/*
 * Lists products for comparison and keeps one cell selected. It borrows
 * ProductsByBrandAdapter.ViewHolder and that holder's bind for the cell content, but sets its own
 * tap listener. The listener records the position, rebinds all cells so only that one is
 * highlighted, and tells the hosting CompareSearchActivity. getSelectedProduct then reads the
 * product at the recorded position.
 */
package com.calrelia.cellphone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.ui.compare.search.CompareSearchActivity;

import java.util.List;

import javax.inject.Inject;

import repository.AppRepository;

/**
 * Grid cells of CompareSearchActivity. A tap selects the product (highlighted) and tells the
 * screen that a product is selected.
 */
public class CompareProductListAdapter extends RecyclerView.Adapter<ProductsByBrandAdapter.ViewHolder> {

    @Inject
    AppRepository repository;
    @Inject
    SharedPreferences preferences;
    @Inject
    SharedPreferences.Editor editor;

    private final Context context;
    private final List<ProductCompare> products;
    /**
     * Index into products. It is NO_POSITION (-1) until the first tap, and getSelectedProduct
     * returns null for that value.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CompareProductListAdapter(Context context, List<ProductCompare> products) {
        this.context = context;
        this.products = products;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectCompareProductListAdapter(this);
    }

    /**
     * The product tapped last, or null when none is.
     */
    public ProductCompare getSelectedProduct() {
        return selectedPosition == RecyclerView.NO_POSITION ? null : products.get(selectedPosition);
    }

    @NonNull
    @Override
    public ProductsByBrandAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductsByBrandAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductsByBrandAdapter.ViewHolder holder, int position) {
        holder.bind(context, products.get(position));
        // Every bind sets the background, so a cell that leaves the selection goes back to white.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.compare_selected) : Color.WHITE);
        // The context must be a CompareSearchActivity, or the cast inside this listener fails on
        // the first tap.
        holder.itemView.setOnClickListener(v -> {
            // Example: cell 5 is selected and the user taps cell 2. selectedPosition becomes 2,
            // and notifyDataSetChanged rebinds both cells, turning 5 white and 2 highlighted.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            ((CompareSearchActivity) context).setProductSelected(true);
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no cells.
        return products.size();
    }
}
