package com.calrelia.cellphone.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calrelia.cellphone.data.model.Product;

import java.util.List;

/**
 * Favorites (isFavorite 1) and cached search results (isFavorite 0) share the product table; a
 * row is keyed by its product URL.
 */
@Dao
public interface ProductDao {

    int CACHED = 0;
    int FAVORITE = 1;

    @Query("SELECT * FROM product")
    List<Product> getAll();

    @Query("SELECT * FROM product WHERE isFavorite = :isFavorite")
    List<Product> getProductsByFavorite(int isFavorite);

    @Query("SELECT COUNT(*) FROM product")
    int getCountProducts();

    @Query("DELETE FROM product WHERE isFavorite = :isFavorite")
    void deleteProductsByFavorite(int isFavorite);

    /**
     * Saving a product again replaces its row, so a cached result becomes a favorite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFavoriteProduct(Product product);

    /**
     * A product already stored (a favorite, say) keeps its row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAllProducts(List<Product> products);

    default List<Product> getFavoriteProducts() {
        return getProductsByFavorite(FAVORITE);
    }

    /**
     * Clears the cached search results; favorites stay.
     */
    default void deleteAll() {
        deleteProductsByFavorite(CACHED);
    }
}
