/*
 * Retrofit declarations of the backend calls. Each method names a path and how its arguments
 * travel: as path segments, query parameters or form fields. Each returns an unstarted Call that
 * AppRepository enqueues.
 */
package repository;

import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.data.model.SubCategory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's HTTP API, relative to the base_url resource.
 */
interface BackendApi {

    @GET("api/init")
    Call<InitData> getInitData();

    @GET("api/categories/{categoryId}/subcategories")
    Call<List<SubCategory>> getSubCategories(@Path("categoryId") int categoryId);

    /**
     * Example: brand 5, page 0, size 20 requests api/brands/5/products?page=0&size=20.
     */
    @GET("api/brands/{brandId}/products")
    Call<List<ProductCompare>> getProductsByBrand(@Path("brandId") int brandId,
                                                  @Query("page") int pageNumber,
                                                  @Query("size") int pageSize);

    @GET("api/products/search")
    Call<List<ProductCompare>> searchProducts(@Query("query") String query);

    /**
     * Sent as a form-encoded POST body (token=...&flag=1), not in the URL.
     */
    @FormUrlEncoded
    @POST("api/fcm-token")
    Call<Void> updateFcmToken(@Field("token") String token, @Field("flag") int flag);
}
