/*
 * The one request a sub-category screen makes of its presenter.
 */
package subcategories;

public interface SubCategoryPresenter {
    void getSubCategories(int categoryId);
}
