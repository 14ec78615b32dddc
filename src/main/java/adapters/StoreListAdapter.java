/*
 * Binds a product list to store_list_item rows: each row shows the product name, price and store
 * name, plus the logo of the saved store with that name, loaded by Glide. Clicking a row starts
 * DisplayOfferWithoutYandexInterstitial with the product as the "product" extra. The constructor
 * hands the adapter to the application's component for injection, so the application must be a
 * ConApplication or the cast fails. The preferences field is read on every bind, where
 * AppUtils.findStore looks the store up in the saved store list.
 */
package adapters;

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
import com.calrelia.cellphone.data.model.Store;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutYandexInterstitial;

import java.util.List;

import app.core.AppUtils;

/**
 * The other offers under a product page: store logo, name and price; a row opens that offer's page.
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {

    /**
     * These fields are package-private so that StoreListAdapterInjector, in the same package, can
     * assign them.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private final Context context;
    private final List<Product> products;

    public StoreListAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectStoreListAdapter(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.store_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.name.setText(product.getName());
        holder.price.setText(product.getPrice());
        holder.storeName.setText(product.getStore());
        // findStore compares names ignoring case, so "Ebay" finds "EBAY". When the store name is
        // null or no saved store matches, no logo load is started for this row.
        Store store = product.getStore() != null ? AppUtils.findStore(product.getStore(), preferences) : null;
        if (store != null)
            Glide.with(context).load(store.getStoreLogoUrl()).into(holder.logo);
        // The other offers open the product page variant without the Yandex interstitial.
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, DisplayOfferWithoutYandexInterstitial.class).putExtra("product", product)));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView storeName;
        final TextView name;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.store_logo);
            storeName = itemView.findViewById(R.id.store_name);
            name = itemView.findViewById(R.id.store_product_name);
            price = itemView.findViewById(R.id.store_product_price);
        }
    }
}
