/*
 * A bottom sheet for the product search filter, holding a rating switch, minimum and maximum
 * price, one discount step and a check box for each store. A filter saved in AppState fills in the
 * form. Save builds a FilterObject from the form, passes it to the presenter's applyFilter and
 * stores it in AppState. Reset does the same with an empty filter. The sheet closes when it is
 * dragged hidden, and after the first layout its peek height is set to the content's measured
 * height so it opens fully.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.FilterObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import product.search.ProductSearchPresenterImpl;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FilterDialog extends BottomSheetDialogFragment {

    /**
     * Every filter made by Save or Reset is passed to this presenter.
     */
    private ProductSearchPresenterImpl listener;
    private boolean ratingUpToFour = false;
    /**
     * Prices and discount stay 0 until the form changes them. 0 means no limit, as the prefill and
     * Reset treat it.
     */
    private int minPrice = 0;
    private int maxPrice = 0;
    private int discount = 0;
    /**
     * Store keys whose check boxes are unchecked. When a saved filter exists, this becomes that
     * filter's own list, so toggling boxes changes the saved filter's list directly.
     */
    private List<String> excludeStoreList = new ArrayList<>();

    private FilterObject filterObject;

    /**
     * The only job here is to end the fragment once the sheet reaches STATE_HIDDEN. Without it,
     * dragging the sheet away would leave the fragment alive.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // dismiss the fragment once the sheet is dragged hidden
                dismiss();
            }
        }
    };

    public FilterDialog(ProductSearchPresenterImpl listener) {
        this.listener = listener;
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        @SuppressLint("InflateParams") final View contentView = View.inflate(getContext(), R.layout.dialog_modal, null);

        final Switch btn_rating = contentView.findViewById(R.id.rating_switch);
        final EditText minPriceText = contentView.findViewById(R.id.min_price);
        final EditText maxPriceText = contentView.findViewById(R.id.max_price);
        final RadioGroup discountRadioGroup = contentView.findViewById(R.id.discount_group);
        final CheckBox amazonCheckBox = contentView.findViewById(R.id.check_box_amazon);
        final CheckBox ebayCheckBox = contentView.findViewById(R.id.check_box_ebay);
        final CheckBox aliExpressCheckBox = contentView.findViewById(R.id.check_box_aliexpress);
        final CheckBox bangGoodCheckBox = contentView.findViewById(R.id.check_box_banggood);
        final CheckBox gearBestCheckBox = contentView.findViewById(R.id.check_box_gearbest);
        final Button saveButton = contentView.findViewById(R.id.btn_save);
        final Button resetButton = contentView.findViewById(R.id.btn_reset);

        // A saved price of 0 shows as an empty field, the same as no limit.
        if (AppState.getFilter() != null) {
            btn_rating.setChecked(AppState.getFilter().isRatingUpToFour());
            minPriceText.setText(AppState.getFilter().getMinPrice() == 0 ? "" : String.valueOf(AppState.getFilter().getMinPrice()));
            maxPriceText.setText(AppState.getFilter().getMaxPrice() == 0 ? "" : String.valueOf(AppState.getFilter().getMaxPrice()));

            // Only 10, 20, 30, 40 and 50 check a radio button, namely child n/10 - 1, so 30 checks
            // child 2. Any other value leaves no button checked and discount at 0.
            switch (AppState.getFilter().getDiscount()) {
                case 10:
                    ((RadioButton) discountRadioGroup.getChildAt(0)).setChecked(true);
                    discount = 10;
                    break;
                case 20:
                    ((RadioButton) discountRadioGroup.getChildAt(1)).setChecked(true);
                    discount = 20;
                    break;
                case 30:
                    ((RadioButton) discountRadioGroup.getChildAt(2)).setChecked(true);
                    discount = 30;
                    break;
                case 40:
                    ((RadioButton) discountRadioGroup.getChildAt(3)).setChecked(true);
                    discount = 40;
                    break;
                case 50:
                    ((RadioButton) discountRadioGroup.getChildAt(4)).setChecked(true);
                    discount = 50;
                    break;
            }

            // A box is checked when its store key is absent from the saved exclusion list.
            amazonCheckBox.setChecked(!AppState.getFilter().getExcludeStoreList().contains("AMAZON"));
            ebayCheckBox.setChecked(!AppState.getFilter().getExcludeStoreList().contains("EBAY"));
            aliExpressCheckBox.setChecked(!AppState.getFilter().getExcludeStoreList().contains("ALIEXPRESS"));
            bangGoodCheckBox.setChecked(!AppState.getFilter().getExcludeStoreList().contains("BANGGOOD"));
            gearBestCheckBox.setChecked(!AppState.getFilter().getExcludeStoreList().contains("GEARBEST"));

            // The check-box listeners are attached only below, so the setChecked calls above don't
            // add to or remove from this list.
            excludeStoreList = AppState.getFilter().getExcludeStoreList();
        }

        // The discount is read from the button's label, e.g. "30%" gives 30. Labels must be a
        // whole number with an optional percent sign, or Integer.valueOf throws.
        discountRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
            if (checkedRadioButton.isChecked())
                discount = Integer.valueOf(checkedRadioButton.getText().toString().replace("%", ""));
        });

        // Unchecking adds the store key, and checking removes one occurrence of it. The other four
        // boxes follow the same rule with their own keys.
        amazonCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                excludeStoreList.add("AMAZON");
            } else {
                excludeStoreList.remove("AMAZON");
            }
        });

        ebayCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                excludeStoreList.add("EBAY");
            } else {
                excludeStoreList.remove("EBAY");
            }
        });

        aliExpressCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                excludeStoreList.add("ALIEXPRESS");
            } else {
                excludeStoreList.remove("ALIEXPRESS");
            }
        });

        bangGoodCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                excludeStoreList.add("BANGGOOD");
            } else {
                excludeStoreList.remove("BANGGOOD");
            }
        });

        gearBestCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                excludeStoreList.add("GEARBEST");
            } else {
                excludeStoreList.remove("GEARBEST");
            }
        });


        // An empty price field, or one too large for an int, keeps the value from an earlier Save
        // in this dialog, which starts at 0.
        saveButton.setOnClickListener(view -> {
            // The rating switch is read on every Save, so it is always current, unlike the price
            // fields.
            ratingUpToFour = btn_rating.isChecked();
            try {
                if (!minPriceText.getText().toString().equals("")) {
                    minPrice = Integer.valueOf(minPriceText.getText().toString());
                }
            } catch (NumberFormatException e) {
                // too large for an int: minPrice stays as it was
            }
            try {
                if (!maxPriceText.getText().toString().equals("")) {
                    maxPrice = Integer.valueOf(maxPriceText.getText().toString());
                }
            } catch (NumberFormatException e) {
                // too large for an int: maxPrice stays as it was
            }

            // The exclusion list is passed by reference, so this filter and the form share one
            // list.
            filterObject = new FilterObject(
                    ratingUpToFour,
                    minPrice,
                    maxPrice,
                    discount,
                    excludeStoreList
            );

            // The presenter gets the filter before AppState is updated, so while applyFilter runs,
            // AppState.getFilter still returns the previous filter.
            listener.applyFilter(filterObject);
            AppState.setFilter(filterObject);
            dialog.dismiss();
        });

        // A new list is made so the cleared filter doesn't share the previous filter's list. The
        // form fields aren't cleared because the dialog closes.
        resetButton.setOnClickListener(view -> {

            excludeStoreList = new ArrayList<>();

            filterObject = new FilterObject(
                    false,
                    0,
                    0,
                    0,
                    excludeStoreList
            );

            listener.applyFilter(filterObject);
            AppState.setFilter(filterObject);
            dialog.dismiss();
        });

        dialog.setContentView(contentView);

        //Set callback
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(sheetCallback);
        }

        // The listener removes itself on the first layout, so the peek height is set once, to the
        // full measured form height.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((BottomSheetBehavior) behavior).setPeekHeight(contentView.getMeasuredHeight());
            }
        });
    }
}
