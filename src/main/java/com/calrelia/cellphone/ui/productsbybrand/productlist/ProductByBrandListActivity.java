/*
 * Shows a two-column grid of one brand's products, loaded page by page from a presenter, and lets
 * the user search them from the toolbar's SearchView. initActivity reads the brand id, asks for
 * page 0 and adds a scroll listener that requests the next page when the bottom of the list is
 * reached. The presenter answers through showProducts, hideProgress or showErrorView. The fields
 * searching, pageNumber, adapter and layoutState are shared by the scroll listener, the search
 * callbacks and showProducts, which reuses the adapter and restores the saved scroll position only
 * while paging.
 */
package com.calrelia.cellphone.ui.productsbybrand.productlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.ProductsByBrandAdapter;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;

import base.BasePresenterActivity;

import job.JobHandler;
import productsbybrand.ProductsByBrandPresenter;
import productsbybrand.ProductsByBrandView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.core.AppUtils;

public class ProductByBrandListActivity extends BasePresenterActivity<ProductsByBrandPresenter> implements ProductsByBrandView, SearchView.OnQueryTextListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.progress_circular)
    ProgressBar progressCircular;

    @Inject
    SharedPreferences prefs;
    @Inject
    SharedPreferences.Editor prefsEditor;
    /**
     * Static, so it is shared by every instance and can be set from other classes; either this or
     * fromNotification makes back and up navigation open the home page.
     */
    public static boolean fromNotificationFlag;
    SearchView searchView;
    private ProductsByBrandAdapter adapter;
    /**
     * Scroll position captured just before a next-page request, so showProducts can put the grid
     * back where it was after refreshing the adapter.
     */
    private Parcelable layoutState;

    /**
     * Used when the intent has no extras; if extras exist but lack brand_id, Bundle.getInt gives 0
     * instead.
     */
    private int brandId = 1;
    private int pageSize = 10;
    /**
     * Sent to the presenter; the scroll listener pre-increments it, so the first extra request
     * asks for page 1, and clearing a search resets it to 0.
     */
    private int pageNumber = 0;
    /**
     * True from a submitted search until the query is cleared; while set, paging is off and each
     * result gets a fresh adapter.
     */
    private boolean searching = false;
    private boolean fromNotification = false;

    @Override
    public void showErrorView() {
        // Child 2 of the flipper holds the error view, child 1 the list, and child 0 is shown
        // while a search runs.
        flipper.setDisplayedChild(2);
    }

    @Override
    public void showProducts(List<ProductCompare> products) {
        flipper.setDisplayedChild(1);
        // Hiding the spinner also reopens the scroll listener's guard, so the next page can be
        // requested.
        progressCircular.setVisibility(View.GONE);
        rvProduct.setHasFixedSize(true);
        // A new two-column layout manager is set on every call, so the saved state is restored
        // into this new one.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvProduct.setLayoutManager(layoutManager);

        // A new adapter is built for search results and for the first load.
        if (searching || adapter == null) {
            adapter = new ProductsByBrandAdapter(this, products);
            rvProduct.setAdapter(adapter);
        } else {
            adapter.setData(products);
            adapter.notifyDataSetChanged();
            // restore recycler view at same position
            rvProduct.getLayoutManager().onRestoreInstanceState(layoutState);
        }
    }

    @Override
    protected Map<String, Object> getActivityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.product_by_brand_list_activity);
        params.put("binding", false);
        return params;
    }

    @Override
    public void initActivity() {
        super.initActivity();

        // The presenter must be set before the first getProductsByBrand call below, and injection
        // must come before the notification block, which writes through prefsEditor.
        setPresenter(new JobHandler(this, this));
        ((ConApplication) getApplication()).getAppComponent().injectProductByBrandList(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.product_title);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            brandId = bundle.getInt("brand_id");

        presenter.getProductsByBrand(brandId, pageNumber, pageSize);

        Intent intent = getIntent();
        // The assignment keeps the extra in fromNotification for later back and up navigation; a
        // missing extra counts as false.
        if(intent != null && (fromNotification = intent.getBooleanExtra("from_notification", false))){
            // Cancels the notification posted with a null tag and this id, then resets the
            // notification count and the stored open counter to 0.
            NotificationManagerCompat.from(this).cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);
            AppUtils.setNotificationCount(this, 0);
            firebaseAnalytics.logEvent("BrandListAct_from_notification", null);
            prefsEditor.putInt("nbr_open_notification", 0);
            prefsEditor.apply();
        }
        rvProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Starting a drag clears focus from whichever view holds it, such as the search
                // field.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState){
                    View view = getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                }
                // load the next page once the end of the list is reached, one page at a time (the spinner shows while one loads)
                if (!recyclerView.canScrollVertically(1) && !searching && progressCircular.getVisibility() != View.VISIBLE) {
                    // Saved before the request so showProducts can return to this position after
                    // refreshing the data.
                    layoutState = rvProduct.getLayoutManager().onSaveInstanceState();
                    progressCircular.setVisibility(View.VISIBLE);
                    presenter.getProductsByBrand(brandId, ++pageNumber, pageSize);
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        progressCircular.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; a search starts only on submit. Clearing the field after a search
        // loads the brand's list again from its first page, and paging resumes.
        if (searching && newText.isEmpty()) {
            searching = false;
            pageNumber = 0;
            presenter.getProductsByBrand(brandId, pageNumber, pageSize);
        }
        // Returning false leaves the SearchView to apply its default handling of text changes.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(fromNotification || fromNotificationFlag){
            // When the screen was opened from a notification, the home page is started so that
            // leaving this screen lands there.
            startActivity(new Intent(this, HomePageActivity.class));
        }
        finish();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_without_compare, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) itemSearch.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once instead of showing only the icon.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if(fromNotification || fromNotificationFlag){
                startActivity(new Intent(this, HomePageActivity.class));
            }
            finish();
        }
        // Returns true for every item, the up button included, so menu clicks are always consumed
        // here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Set before the request so showProducts builds a new adapter for the results and the
        // scroll listener stops paging.
        searching = true;
        flipper.setDisplayedChild(0);
        // Apostrophes are removed before searching; for example, "it's new" becomes "its new".
        presenter.searchProducts(query.replace("'", ""));
        // Returning true tells the SearchView the submit was handled, so it starts no search of
        // its own.
        return true;
    }

}
