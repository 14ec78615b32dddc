/*
 * Shows the subcategories of one category in a two-column grid, requesting them from a presenter
 * only when the network is available. initActivity reads the category id from the intent extras
 * and either starts the request or shows a toast and the error view. The presenter answers with
 * showSubCategories or showErrorView. The retry button, bound to retry, repeats the same network
 * check and request, reusing the extras kept in a field.
 */
package com.calrelia.cellphone.ui.subcategory;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.SubCategoryListAdapter;
import com.calrelia.cellphone.data.model.SubCategory;

import base.BasePresenterActivity;

import subcategories.SubCategoryPresenter;
import subcategories.SubCategoryView;
import timer.TimerHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.core.AppUtils;

public class SubCategoryListActivity extends BasePresenterActivity<SubCategoryPresenter> implements SubCategoryView {

    @Inject
    SharedPreferences prefs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_sub_category)
    RecyclerView rvSubCategory;
    @BindView(R.id.flipper)
    ViewFlipper flipper;

    /**
     * Kept from initActivity so retry asks for the same category; null means category 1 is
     * requested.
     */
    private Bundle extras;

    @Override
    public void showErrorView() {
        flipper.setDisplayedChild(2);
    }

    @Override
    protected Map<String, Object> getActivityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.sub_category_list_activity);
        params.put("binding", false);
        return params;
    }

    @Override
    public void initActivity() {
        super.initActivity();

        // The presenter must be set before the request below uses it.
        setPresenter(new TimerHandler(this, this));
        ((ConApplication) getApplication()).getAppComponent().injectSubCategoryList(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sub_category_title);

        extras = getIntent().getExtras();

        if (AppUtils.isNetworkAvailable(this)) {
            // Extras without category_id make Bundle.getInt return 0, so category 0 is requested.
            if (extras != null)
                presenter.getSubCategories(extras.getInt("category_id"));
            else
                presenter.getSubCategories(1);
        }else {
            Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
            showErrorView();
        }
    }

    @Override
    public void showSubCategories(List<SubCategory> subCategoryList) {
        // Steps from child 0, shown while loading, to child 1 with the grid; the step is relative,
        // so it relies on child 0 showing, as it does at start and after retry.
        flipper.showNext();
        rvSubCategory.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvSubCategory.setLayoutManager(layoutManager);
        // A new adapter is made for every result, replacing any earlier one.
        SubCategoryListAdapter adapter = new SubCategoryListAdapter(this, subCategoryList);
        rvSubCategory.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for all items, so every menu click is consumed here.
        return true;
    }

    @OnClick(R.id.btn_retry)
    public void retry(){
        if(AppUtils.isNetworkAvailable(this)) {
            // Goes back to child 0 before requesting, so showNext in showSubCategories lands on
            // the grid.
            flipper.setDisplayedChild(0);
            if(extras != null){
                presenter.getSubCategories(extras.getInt("category_id"));
            }else{
                presenter.getSubCategories(1);
            }
        }else {
            // Without a network the error view stays shown and only a toast is added.
            Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
        }
    }
}
