/*
 * Shows favorite products in product cells by reusing ProductListAdapterNew.ProductViewHolder.
 * That holder's bind fills the name, price, store and first picture. Here it makes a tap open
 * DisplayOfferUsingNativeDisplayOffer with the product, while the main product grid opens
 * DisplayOffer. The constructor fills the injected repository and preferences through the
 * application's component.
 */
package com.calrelia.cellphone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
public class FavoriteProductListAdapter extends RecyclerView.Adapter<ProductListAdapterNew.ProductViewHolder> {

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
    public ProductListAdapterNew.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductListAdapterNew.ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.product_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListAdapterNew.ProductViewHolder holder, int position) {
        // The page class passed here is the only difference from how the main grid binds the same
        // holder.
        holder.bind(products.get(position), DisplayOfferUsingNativeDisplayOffer.class);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no cells.
        return products.size();
    }
}
