/*
 * Lets the user search for a product to compare and hands the chosen one back to the caller as an
 * activity result. initActivity sets up a CompareSearchPresenterImpl, injects preferences through
 * the application component and prepares the toolbar. onCreateOptionsMenu installs the search
 * view, and submitting a query calls presenter.searchProducts. The presenter answers through
 * showProducts or showError, which move the flipper on from the child 1 that submit displayed. The
 * productSelected flag decides whether the add button returns a result.
 */
package com.calrelia.cellphone.ui.compare.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import comparesearch.CompareSearchView;
import comparesearch.CompareSearchPresenter;
import compare.CompareSearchPresenterImpl;
import base.BasePresenterActivity;

import app.core.AppUtils;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.CompareProductListAdapter;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CompareSearchActivity extends BasePresenterActivity<CompareSearchPresenter> implements CompareSearchView
		, SearchView.OnQueryTextListener {
	@Inject
	SharedPreferences.Editor editor;
	@Inject
	SharedPreferences preferences;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.flipper)
	ViewFlipper flipper;
	@BindView(R.id.rv_product)
	RecyclerView rvProduct;
	@BindView(R.id.fab_add_to_compare)
	FloatingActionButton fabAddToCompare;
	@BindView(R.id.tv_select_product)
	TextView tvSelectProduct;
	private CompareProductListAdapter adapter;
	/**
	 * Set through setProductSelected and reset to false by showProducts. While it is false,
	 * fabAddToCompare only shows a toast.
	 */
	private boolean productSelected = false;
	
	
	/**
	 * Assigned in onCreateOptionsMenu, so onQueryTextSubmit relies on the menu having been
	 * created.
	 */
	SearchView searchView;
	@Override
	protected Map<String, Object> getActivityParams() {
		Map<String, Object> params = new HashMap<>();
		params.put("layoutId", R.layout.compare_search_products_activity);
		params.put("binding", false);
		return params;
	}
	
	@Override
	public void initActivity() {
		super.initActivity();
		setPresenter(new CompareSearchPresenterImpl(this, this));
		((ConApplication) getApplication()).getAppComponent().injectCompareSearch(this);
		// getSupportActionBar only returns the toolbar after setSupportActionBar, so this order
		// must hold.
		setSupportActionBar(toolbar);
		//noinspection ConstantConditions
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_search);
	}
	
	@Override
	public void showProducts(List<ProductCompare> products) {
		flipper.setDisplayedChild(0);
		tvSelectProduct.setVisibility(View.VISIBLE);
		fabAddToCompare.show();
		rvProduct.setHasFixedSize(true);
		// The layout manager and adapter are rebuilt for every result list, which replaces any
		// earlier list and its selection.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		rvProduct.setLayoutManager(layoutManager);
		adapter = new CompareProductListAdapter(this, products);
		// The new list has no selection yet.
		productSelected = false;
		rvProduct.setAdapter(adapter);
	}
	
	@Override
	public void showError() {
		flipper.setDisplayedChild(2);
	}
	
	@OnClick(R.id.fab_add_to_compare)
	public void fabAddToCompare() {
		// With a selection, the product from adapter.getSelectedProduct() goes back under the
		// "result" extra with RESULT_OK, and the screen closes.
		if (!productSelected) {
			Toast.makeText(this, getString(R.string.select_product_first), Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", adapter.getSelectedProduct());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Public so that objects outside this class can update the flag that fabAddToCompare checks.
	 */
	public void setProductSelected(boolean productSelected) {
		this.productSelected = productSelected;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen without setting a result, and the call still passes on to
		// the superclass.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing has no effect, because searching only happens on submit.
		return false;
	}
	
	@SuppressLint("RestrictedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_without_compare, menu);
		{
			MenuItem item = menu.findItem(R.id.action_search);
			searchView = (SearchView) item.getActionView();
		}
		searchView.setQueryHint(getString(R.string.search));
		searchView.setOnQueryTextListener(this);
		// Opens the search field already expanded as soon as the menu is created.
		searchView.setIconified(false);
		return true;
		
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// When offline, only a toast appears, and the flipper keeps whatever child it was showing.
		if (AppUtils.isNetworkAvailable(this)) {
			searchView.clearFocus();
			flipper.setDisplayedChild(1);
			// Apostrophes are removed before the query is sent, so "it's" becomes "its".
			presenter.searchProducts(query.replace("'",""));
		} else
			Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
		// Returns true in both branches, which marks the submit as handled so the search view
		// takes no default action.
		return true;
	}
}
