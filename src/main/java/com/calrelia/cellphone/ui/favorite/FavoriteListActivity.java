/*
 * initActivity sets up the toolbar and a two-column grid once. onResume reads the favorites again
 * on every return to the screen, picks between the grid and the empty-state text, and hands the
 * list to a fresh adapter. Adding or removing a favorite elsewhere therefore shows up as soon as
 * this screen comes back to the front.
 */
package com.calrelia.cellphone.ui.favorite;

import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.FavoriteProductListAdapter;
import com.calrelia.cellphone.data.model.Product;

import base.BasePresenterActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.core.AppState;

/**
 * The products saved as favorites from the product page, read from the database each time the
 * screen shows.
 */
public class FavoriteListActivity extends BasePresenterActivity<Object> {

    @Inject
    SharedPreferences preferences;
    @Inject
    SharedPreferences.Editor editor;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    @BindView(R.id.rv_favorite)
    RecyclerView rvFavorite;

    @Override
    protected Map<String, Object> getActivityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.favorite_list_activity);
        params.put("binding", false);
        return params;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        ((ConApplication) getApplication()).getAppComponent().injectFavoriteList(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_favorite);
        // Two products per row.
        rvFavorite.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One DAO call feeds both the flipper choice and the adapter, so the two always agree on
        // whether the list is empty.
        List<Product> favorites = AppState.getDatabase(this).productDao().getFavoriteProducts();
        // child 0 the list, 1 the "no favorites" text
        flipper.setDisplayedChild(favorites.isEmpty() ? 1 : 0);
        // A new adapter on every resume replaces the previous one, so the grid never shows a stale
        // list and needs no change notifications.
        rvFavorite.setAdapter(new FavoriteProductListAdapter(this, favorites));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and returning true marks the click as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
