package com.calrelia.cellphone.data.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.core.AppState;

/**
 * Gives the product list screen the products the search tasks post to AppState.
 */
public class MainViewModel extends ViewModel {

    public LiveData<List<Product>> getAllProducts() {
        return AppState.getProductsLiveData();
    }
}
