/*
 * The sub-category screen as its presenter drives it: a list or an error.
 */
package subcategories;

import com.calrelia.cellphone.data.model.SubCategory;

import java.util.List;

import mvp.BaseMvpView;

public interface SubCategoryView extends BaseMvpView<SubCategoryPresenter> {
    void showErrorView();
    void showSubCategories(List<SubCategory> subCategoryList);
}
