/*
 * Declares the injection entry points: each method takes an activity, adapter, presenter, service
 * or helper that already exists and fills in its dependencies in place, returning nothing. One
 * shared component instance must be built first, and the matching method must be called before the
 * target reads any injected field, because until then those fields are unset. DaggerAppComponent
 * implements these methods, each one forwarding to a per-type routine that reads cached or freshly
 * built dependencies.
 */
package injection;

import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.adapter.BrandAdapter;
import com.calrelia.cellphone.adapter.CategoryListAdapter;
import com.calrelia.cellphone.adapter.CompareProductListAdapter;
import com.calrelia.cellphone.adapter.FavoriteProductListAdapter;
import com.calrelia.cellphone.adapter.ProductListAdapterNew;
import com.calrelia.cellphone.adapter.ProductsByBrandAdapter;
import com.calrelia.cellphone.ui.compare.CompareActivity;
import com.calrelia.cellphone.ui.compare.search.CompareSearchActivity;
import com.calrelia.cellphone.ui.displayoffer.DisplayOffer;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferUsingNativeDisplayOffer;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutJsoupDetails;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutYandexInterstitial;
import com.calrelia.cellphone.ui.favorite.FavoriteListActivity;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;
import com.calrelia.cellphone.ui.launch.splash.SplashActivity;
import com.calrelia.cellphone.ui.notification.GoToStoreActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;
import com.calrelia.cellphone.ui.subcategory.SubCategoryListActivity;

import compare.CompareSearchPresenterImpl;

import listener.ListenerHost;

import job.JobHandler;

import timer.TimerHandler;

import javax.inject.Singleton;

import product.search.ProductSearchPresenterImpl;

import store.LegacyHost;
import adapters.StoreListAdapter;

/**
 * The singleton scope matches the implementation, which creates each shared provider once per
 * component instance and reuses it for every target.
 */
@Singleton
public interface AppComponent {



    /**
     * Each display-offer variant gets its own method, so callers must pick the one whose parameter
     * type matches the screen being set up.
     */
    void injectDisplayOffer(DisplayOffer activity);

    void injectDisplayOfferInterstitial(DisplayOfferWithoutYandexInterstitial activity);

    void injectDisplayOfferDetails(DisplayOfferWithoutJsoupDetails activity);

    void injectDisplayOfferNative(DisplayOfferUsingNativeDisplayOffer activity);

    /**
     * The splash screen is usually among the first targets, so its call is likely the one that
     * first creates the application-level objects.
     */
    void injectSplash(SplashActivity aActivity);

    void injectCompareActivity(CompareActivity aActivity);

    /**
     * Objects like this adapter are created by the app itself rather than by the framework, so
     * their owner must call this before using them.
     */
    void injectStoreListAdapter(StoreListAdapter aResource);

    void injectLegacy(LegacyHost aResource);

    /**
     * Presenters get the repository this way, because they are constructed outside the component.
     */
    void injectSearchPresenter(ProductSearchPresenterImpl aResource);

    void injectCompareSearchPresenter(CompareSearchPresenterImpl aResource);

    void injectProductList(ProductListActivity aActivity);

    void injectCompareSearch(CompareSearchActivity aActivity);

    void injectTimerHandler(TimerHandler aResource);

    void injectGoToStore(GoToStoreActivity aActivity);

    void injectProductByBrandList(ProductByBrandListActivity aActivity);

    void injectHomePage(HomePageActivity aActivity);

    void injectSubCategoryList(SubCategoryListActivity aActivity);

    void injectFavoriteList(FavoriteListActivity aActivity);

    /**
     * The listener host gets a repository and preferences through this call.
     */
    void injectListener(ListenerHost aResource);

    // Adapters that use the SharedPreferences:

    void injectBrandAdapter(BrandAdapter aAdapter);

    void injectCategoryListAdapter(CategoryListAdapter aAdapter);

    void injectFavoriteProductListAdapter(FavoriteProductListAdapter aAdapter);

    void injectProductsByBrandAdapter(ProductsByBrandAdapter aAdapter);

    void injectProductListAdapter(ProductListAdapterNew aAdapter);

    void injectCompareProductListAdapter(CompareProductListAdapter aAdapter);

    /**
     * The messaging service is injected like a screen, with preferences, editor and repository.
     */
    void injectMessagingService(MyFireBaseMessagingService aService);

    /**
     * The job handler receives only a repository in the implementation.
     */
    void injectJobHandler(JobHandler aResource);
}
