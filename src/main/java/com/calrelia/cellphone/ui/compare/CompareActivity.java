/*
 * Lets the user fill two identical columns with one phone each so their specifications can be read
 * side by side. A tap on a column's choose button remembers that column and starts
 * CompareSearchActivity through a result launcher. When the search returns RESULT_OK with a
 * ProductCompare, showProduct writes its picture, name and nine labelled specs into the remembered
 * column. A new pick replaces what the column showed before, and a cancelled search leaves it
 * unchanged.
 */
package com.calrelia.cellphone.ui.compare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.ui.compare.search.CompareSearchActivity;

import base.BasePresenterActivity;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Two columns side by side. Each column's button opens CompareSearchActivity, and the product it
 * returns as "result" is shown in that column.
 */
public class CompareActivity extends BasePresenterActivity<Object> {

    @Inject
    SharedPreferences.Editor editor;
    @Inject
    SharedPreferences preferences;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.column_first)
    View columnFirst;
    @BindView(R.id.column_second)
    View columnSecond;

    /**
     * The column whose button opened the search.
     */
    private View pickingColumn;
    /**
     * Registered in a field initializer because AndroidX only allows registration before the
     * activity is started. Registering later, for example inside a click handler, throws
     * IllegalStateException.
     */
    private final ActivityResultLauncher<Intent> searchLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onProductPicked);

    @Override
    protected Map<String, Object> getActivityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.compare_activity);
        params.put("binding", false);
        return params;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        ((ConApplication) getApplication()).getAppComponent().injectCompareActivity(this);

        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar. The up arrow it shows arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_compare);

        // Both columns use the same layout, so btn_choose is looked up inside each column view. A
        // lookup on the activity would only find the first column's button.
        columnFirst.findViewById(R.id.btn_choose).setOnClickListener(v -> pickProduct(columnFirst));
        columnSecond.findViewById(R.id.btn_choose).setOnClickListener(v -> pickProduct(columnSecond));
    }

    private void pickProduct(View column) {
        // Stored before launching so onProductPicked knows which column to fill. It is an ordinary
        // field, not saved state, so if the activity is recreated while the search is open it is
        // null and the result is ignored.
        pickingColumn = column;
        searchLauncher.launch(new Intent(this, CompareSearchActivity.class));
    }

    private void onProductPicked(ActivityResult result) {
        // Back or a cancel gives a code other than RESULT_OK, and the column keeps its current
        // product.
        if (result.getResultCode() == RESULT_OK && result.getData() != null && pickingColumn != null) {
            ProductCompare product = (ProductCompare) result.getData().getSerializableExtra("result");
            if (product != null)
                showProduct(pickingColumn, product);
        }
    }

    /**
     * Glide shows the placeholder until the image loads. Every field is overwritten, so nothing
     * from the column's previous phone remains.
     */
    private void showProduct(View column, ProductCompare product) {
        Glide.with(this).load(product.getImage()).placeholder(R.drawable.ic_product_placeholder)
                .into((ImageView) column.findViewById(R.id.iv_product));
        ((TextView) column.findViewById(R.id.tv_name)).setText(product.getName());
        setField(column, R.id.tv_brand, R.string.compare_brand, product.getBrand());
        setField(column, R.id.tv_price, R.string.compare_price, product.getPrice());
        setField(column, R.id.tv_display, R.string.compare_display, product.getDisplay());
        setField(column, R.id.tv_processor, R.string.compare_processor, product.getProcessor());
        setField(column, R.id.tv_ram, R.string.compare_ram, product.getRam());
        setField(column, R.id.tv_storage, R.string.compare_storage, product.getStorage());
        setField(column, R.id.tv_camera, R.string.compare_camera, product.getCamera());
        setField(column, R.id.tv_battery, R.string.compare_battery, product.getBattery());
        setField(column, R.id.tv_os, R.string.compare_os, product.getOs());
    }

    /**
     * getString formats the label with value as its single argument, and null becomes "-". For a
     * phone without a battery spec, the battery row shows its label with "-" in place of the
     * value.
     */
    private void setField(View column, int viewId, int labelId, String value) {
        ((TextView) column.findViewById(viewId)).setText(getString(labelId, value == null ? "-" : value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and returning true marks the click as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
