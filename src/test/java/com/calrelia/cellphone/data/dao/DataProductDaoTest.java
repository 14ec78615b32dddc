/*
 * Checks on an in-memory Room database how favorites and cached products coexist: the product
 * count includes the favorite, a cache insert for the favorite's URL adds no row and leaves its
 * rating and flag alone, and deleteAll keeps the favorite.
 */
package com.calrelia.cellphone.data.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import com.calrelia.cellphone.data.config.AppDatabase;
import com.calrelia.cellphone.data.model.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProductDaoTest {

    private AppDatabase db;
    private ProductDao dao;

    @Before
    public void setUp() {
        // Main-thread queries are allowed so the DAO calls below can run directly on the test
        // thread; each test gets a new database, closed in tearDown.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = db.productDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static Product product(String url, float rating) {
        Product p = new Product();
        p.setProductUrl(url);
        p.setName("Phone " + url);
        p.setPrice("$100");
        p.setRating(rating);
        p.setStore("Ebay");
        return p;
    }

    @Test
    public void favoritesSurviveTheCacheAndComeBackWhole() {
        Product favorite = product("https://www.ebay.com/itm/1", 4.5f);
        favorite.setIsFavorite(1);
        dao.insertFavoriteProduct(favorite);

        dao.insertAllProducts(Arrays.asList(product("https://www.ebay.com/itm/1", 1f),
                product("https://www.ebay.com/itm/2", 3f), product("https://www.ebay.com/itm/3", 2f)));
        // Four inserts give three rows because the first cached product repeats the favorite's
        // URL.
        assertEquals(3, dao.getCountProducts());
        assertEquals(3, dao.getAll().size());

        dao.deleteAll();
        assertEquals(1, dao.getCountProducts());
        Product back = dao.getFavoriteProducts().get(0);
        assertEquals("https://www.ebay.com/itm/1", back.getProductUrl());
        // 4.5 rather than the cached 1 shows the favorite's own values survived.
        assertEquals(4.5f, back.getRating(), 0f);
        assertEquals(1, back.getIsFavorite());
    }
}
