package com.calrelia.cellphone.data.config;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.calrelia.cellphone.data.dao.ProductDao;
import com.calrelia.cellphone.data.model.Product;

/**
 * The app's Room database, built once by AppState.getDatabase. It holds the favorites and the
 * cached search results in one product table.
 */
@Database(entities = {Product.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ProductDao productDao();
}
