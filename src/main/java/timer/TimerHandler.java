/*
 * Sub-category presenter. The constructor fills the repository field through the application's
 * injection component. getSubCategories then asks the repository for one category and answers the
 * view with the list or with the error view. The field must be set before the first request, and
 * the constructor does that.
 */
package timer;

import android.content.Context;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.data.model.SubCategory;

import java.util.List;

import javax.inject.Inject;

import base.BasePresenter;

import repository.AppRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import subcategories.SubCategoryPresenter;
import subcategories.SubCategoryView;

/**
 * Loads the sub-categories of a category from the backend for SubCategoryListActivity.
 */
public class TimerHandler extends BasePresenter<SubCategoryView> implements SubCategoryPresenter {

    @Inject
    AppRepository repository;

    /**
     * The context's application object must be a ConApplication, or the cast throws
     * ClassCastException.
     */
    public TimerHandler(SubCategoryView view, Context context) {
        super(view, context);
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectTimerHandler(this);
    }

    @Override
    public void getSubCategories(int categoryId) {
        repository.getSubCategories(categoryId, new Callback<List<SubCategory>>() {
            @Override
            public void onResponse(Call<List<SubCategory>> call, Response<List<SubCategory>> response) {
                // A non-2xx code or a null body shows the error view, the same as a network
                // failure.
                if (response.isSuccessful() && response.body() != null)
                    view.showSubCategories(response.body());
                else
                    view.showErrorView();
            }

            @Override
            public void onFailure(Call<List<SubCategory>> call, Throwable t) {
                view.showErrorView();
            }
        });
    }
}
