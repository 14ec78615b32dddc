/*
 * Shows a single-choice dialog of four sort orders for a list of product and store entries. The
 * chosen order sorts the given list in place by price or discount. The choice is remembered on
 * this instance, so the next showing preselects it. When the context is a ProductListActivity, the
 * activity gets a rebuilt copy of the entries through showProducts. Each sort method returns the
 * index of its own choice, 0 to 3, matching the order of the labels.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.ProductAndStore;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortDialog {

    private List<ProductAndStore> products;
    /**
     * -1 means no item is preselected in the list.
     */
    private int sortChoice = -1;

    public SortDialog() {
    }

    public void showSortDialog(Context context, List<ProductAndStore> products) {
        this.products = products;

        final CharSequence[] sortChoices = {
                context.getString(R.string.ascending_price),
                context.getString(R.string.descending_price),
                context.getString(R.string.ascending_percentage),
                context.getString(R.string.descending_percentage)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The chosen label is compared against the four strings rather than used as an index, so
        // the four labels must all differ.
        builder.setTitle(context.getString(R.string.sorting_products)).setSingleChoiceItems(sortChoices, sortChoice, (dialog, which) -> {
            String text = null;

            try {
                if (sortChoices[which].equals(context.getString(R.string.ascending_price))) {
                    text = "Exception: sortAscendingPrice";
                    sortChoice = sortByPriceAscending();
                } else if (sortChoices[which].equals(context.getString(R.string.descending_price))) {
                    text = "Exception: sortDescendingPrice";
                    sortChoice = sortByPriceDescending();
                } else if (sortChoices[which].equals(context.getString(R.string.ascending_percentage))) {
                    text = "Exception: sortAscendingPercentage";
                    sortChoice = sortByPercentageAscending();
                } else if (sortChoices[which].equals(context.getString(R.string.descending_percentage))) {
                    text = "Exception: sortDescendingPercentage";
                    sortChoice = sortByPercentageDescending();
                }
            } catch (Exception e) {
                // A failing sort, e.g. a price with no digits, logs which sort failed and leaves
                // sortChoice unchanged. The entries are still shown and the dialog still closes.
                Log.i("myDebug", text);
            }

            // Sorting reorders products in place. The entries are then copied by view type: 0
            // is a product, 1 a store and 2 a store title. Entries of any other type are left out.
            if (context instanceof ProductListActivity) {

                List<ProductAndStore> prodStore = new ArrayList<>();

                for (ProductAndStore pr : products) {
                    if (pr.getViewType() == 0) {
                        prodStore.add(new ProductAndStore(0, pr.getProduct()));
                    }
                    if (pr.getViewType() == 2) {
                        prodStore.add(new ProductAndStore(2, pr.getStoreTitle()));
                    }
                    if (pr.getViewType() == 1) {
                        prodStore.add(new ProductAndStore(1, pr.getStore()));
                    }
                }

                ((ProductListActivity) context).showProducts(context, prodStore);
            }

            dialog.dismiss();
        });
        builder.create().show();
    }


    /**
     * Discounts are compared as whole numbers after the percent signs are removed. An empty
     * discount counts as 0, e.g. "15%" gives 15 and "" gives 0. Every entry must have a product,
     * since getProduct is read for each, and a value such as "12.5%" makes Integer.valueOf throw.
     */
    public int sortByPercentageAscending() {

        if (products != null)
            Collections.sort(products, (a, b) -> {
                String a_str = a.getProduct().getDiscount().replace("%", "");
                String b_str = b.getProduct().getDiscount().replace("%", "");

                a_str = a_str.equals("") ? "0" : a_str;
                b_str = b_str.equals("") ? "0" : b_str;

                int i_a = Integer.valueOf(a_str);
                int i_b = Integer.valueOf(b_str);
                return Integer.valueOf(i_a).compareTo(Integer.valueOf(i_b));
            });

        return 2;
    }

    /**
     * Collections.sort is stable, so entries with equal prices keep their relative order.
     */
    public int sortByPriceAscending() {

        if (products != null)
            Collections.sort(products, (a, b) -> {
                // The price is read as the filter reads it, so "$1,299.99", "Rs. 8,999" and
                // "R$ 3.999,00" give 1299.99, 8999 and 3999. A price without digits makes
                // Double.valueOf throw.
                String a_str = AppUtils.cleanPrice(a.getProduct().getPrice());
                String b_str = AppUtils.cleanPrice(b.getProduct().getPrice());

                double i_a = Double.valueOf(a_str);
                double i_b = Double.valueOf(b_str);
                return Double.valueOf(i_a).compareTo(Double.valueOf(i_b));
            });

        return 0;
    }

    /**
     * Uses the ascending comparison wrapped in reverseOrder, so "50%" comes before "10%" and empty
     * discounts, read as 0, come last.
     */
    public int sortByPercentageDescending() {

        if (products != null)
            Collections.sort(products, Collections.reverseOrder((a, b) -> {
                String a_str = a.getProduct().getDiscount().replace("%", "");
                String b_str = b.getProduct().getDiscount().replace("%", "");

                a_str = a_str.equals("") ? "0" : a_str;
                b_str = b_str.equals("") ? "0" : b_str;

                int i_a = Integer.valueOf(a_str);
                int i_b = Integer.valueOf(b_str);
                return Integer.valueOf(i_a).compareTo(Integer.valueOf(i_b));
            }));

        return 3;
    }

    /**
     * Reverse of sortByPriceAscending: the highest price comes first, and entries with equal
     * prices keep their order.
     */
    public int sortByPriceDescending() {

        if (products != null)
            Collections.sort(products, Collections.reverseOrder((a, b) -> {
                String a_str = AppUtils.cleanPrice(a.getProduct().getPrice());
                String b_str = AppUtils.cleanPrice(b.getProduct().getPrice());

                double i_a = Double.valueOf(a_str);
                double i_b = Double.valueOf(b_str);
                return Double.valueOf(i_a).compareTo(Double.valueOf(i_b));
            }));

        return 1;
    }
}
