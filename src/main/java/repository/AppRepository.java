package repository;

import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.data.model.SubCategory;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * The app's one way to the backend. Each call runs in the background and answers its callback on
 * the thread Retrofit's callback executor names (the main thread).
 */
public class AppRepository {

    private final BackendApi api;

    public AppRepository(Retrofit retrofit) {
        this.api = retrofit.create(BackendApi.class);
    }

    public void getInitData(Callback<InitData> callback) {
        api.getInitData().enqueue(callback);
    }

    public void getSubCategories(int categoryId, Callback<List<SubCategory>> callback) {
        api.getSubCategories(categoryId).enqueue(callback);
    }

    public void getProductsByBrand(int brandId, int pageNumber, int pageSize, Callback<List<ProductCompare>> callback) {
        api.getProductsByBrand(brandId, pageNumber, pageSize).enqueue(callback);
    }

    public void searchProducts(String query, Callback<List<ProductCompare>> callback) {
        api.searchProducts(query).enqueue(callback);
    }

    public void updateFcmToken(String token, int flag, Callback<Void> callback) {
        api.updateFcmToken(token, flag).enqueue(callback);
    }
}
