package mvp;

/**
 * The home screen as its presenter sees it: content once the init data is stored, or the error view.
 */
public interface HomePageView extends BaseMvpView<HomePagePresenter> {
    void showErrorView();

    void showContent();
}
