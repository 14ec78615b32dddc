/*
 * Builds the objects that the app's screens, adapters, presenters and background helpers need, and
 * sets them on each target through per-class injector helpers. A component is made through Builder
 * with an AppModule; initialize then wires six cached providers in dependency order, and each
 * public inject method forwards to a private injectInto method that reads those providers. The
 * application, preferences, editor, resources, Gson and HTTP cache are each made once per
 * component on first use. The repository, and the Retrofit instance and network client beneath it,
 * are rebuilt every time a repository is requested.
 */
package injection;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.MyFireBaseMessagingServiceInjector;
import com.calrelia.cellphone.adapter.BrandAdapter;
import com.calrelia.cellphone.adapter.BrandAdapterInjector;
import com.calrelia.cellphone.adapter.CategoryListAdapter;
import com.calrelia.cellphone.adapter.CategoryListAdapterInjector;
import com.calrelia.cellphone.adapter.CompareProductListAdapter;
import com.calrelia.cellphone.adapter.CompareProductListAdapterInjector;
import com.calrelia.cellphone.adapter.FavoriteProductListAdapter;
import com.calrelia.cellphone.adapter.FavoriteProductListAdapterInjector;
import com.calrelia.cellphone.adapter.ProductListAdapterNew;
import com.calrelia.cellphone.adapter.ProductListAdapterNewInjector;
import com.calrelia.cellphone.adapter.ProductsByBrandAdapter;
import com.calrelia.cellphone.adapter.ProductsByBrandAdapterInjector;
import com.calrelia.cellphone.ui.compare.CompareActivity;
import com.calrelia.cellphone.ui.compare.CompareActivityInjector;
import com.calrelia.cellphone.ui.compare.search.CompareSearchActivity;
import com.calrelia.cellphone.ui.compare.search.CompareSearchActivityInjector;
import com.calrelia.cellphone.ui.displayoffer.DisplayOffer;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferInjector;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferUsingNativeDisplayOffer;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferUsingNativeInjector;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutJsoupDetails;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutJsoupInjector;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutYandexInterstitial;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferWithoutYandexInterstitialInjector;
import com.calrelia.cellphone.ui.favorite.FavoriteListActivity;
import com.calrelia.cellphone.ui.favorite.FavoriteListActivityInjector;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;
import com.calrelia.cellphone.ui.homepage.HomePageActivityInjector;
import com.calrelia.cellphone.ui.launch.splash.SplashActivity;
import com.calrelia.cellphone.ui.launch.splash.SplashActivityInjector;
import com.calrelia.cellphone.ui.notification.GoToStoreActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivityInjector;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListInjector;
import com.calrelia.cellphone.ui.subcategory.SubCategoryListActivity;
import com.calrelia.cellphone.ui.subcategory.SubCategoryListInjector;
import com.google.gson.Gson;

import compare.CompareSearchPresenterImpl;
import compare.CompareSearchPresenterInjector;

import listener.ListenerHost;
import listener.ListenerHostInjector;

import job.JobHandler;
import job.JobHandlerInjector;

import timer.TimerHandler;
import timer.TimerHandlerInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

import product.search.ProductSearchPresenterImpl;
import product.search.SearchPresenterInjector;

import repository.AppRepository;

import store.LegacyHost;
import adapters.StoreListAdapter;
import adapters.StoreListAdapterInjector;

import di.ApiServiceFactory;
import di.AppModule;
import di.ApplicationFactory;
import di.DataSourceFactory;
import di.EditorFactory;
import di.GsonFactory;
import di.RepositoryFactory;
import di.ResourcesFactory;
import di.ServiceFactory;
import di.SharedPreferencesFactory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned once in initialize and wrapped in DoubleCheck, so the first
   * get() runs the factory and every later call returns that same object, even across threads.
   */
  private Provider<ConApplication> applicationProvider;

  /**
   * Preferences are read by almost every injection routine, and they also feed the editor
   * provider.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The editor is built from the cached preferences, so it always writes to the same store the
   * targets read from.
   */
  private Provider<SharedPreferences.Editor> editorProvider;

  /**
   * Resources are handed only to the display-offer targets.
   */
  private Provider<Resources> resourcesProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Despite its name this provider yields an HTTP Cache, which provideApiService passes into each
   * new client.
   */
  private Provider<Cache> serviceProvider;

  /**
   * Kept after construction because the uncached provide methods pass the module to their
   * factories on every call.
   */
  private final AppModule appModule;

  /**
   * Private, so the only way in is Builder.build, which has already rejected a missing module.
   */
  private DaggerAppComponent(AppModule appModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam);

  }

  /**
   * Not cached: every call goes through provideDataSource and provideApiService, so each target
   * that takes a repository gets its own repository, Retrofit and client. For example, injecting a
   * home page and then a timer handler yields two separate repositories that share one Gson and
   * one Cache.
   */
  private AppRepository provideRepository() {
    return RepositoryFactory.provide(appModule, provideDataSource());
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each factory receives provider fields that must already be set. Moving
   * the application line below the preferences line would hand SharedPreferencesFactory a null
   * provider, and the editor line must likewise follow the preferences line. Nothing is created
   * here, only wired, so no factory runs until some get() call.
   */
  private void initialize(final AppModule appModuleParam) {
    // The application is the root of the chain; preferences, resources and the cache all depend on
    // it.
    this.applicationProvider = dagger.internal.DoubleCheck.provider(ApplicationFactory.create(appModuleParam));

    this.sharedPreferencesProvider = dagger.internal.DoubleCheck.provider(SharedPreferencesFactory.create(appModuleParam, applicationProvider));

    this.editorProvider = dagger.internal.DoubleCheck.provider(EditorFactory.create(appModuleParam, sharedPreferencesProvider));

    this.resourcesProvider = dagger.internal.DoubleCheck.provider(ResourcesFactory.create(appModuleParam, applicationProvider));

    // Gson needs only the module, so it can sit anywhere in this sequence.
    this.gsonProvider = dagger.internal.DoubleCheck.provider(GsonFactory.create(appModuleParam));

    // The cache depends on the application, so this line must stay below the application line.
    this.serviceProvider = dagger.internal.DoubleCheck.provider(ServiceFactory.create(appModuleParam, applicationProvider));

  }

  /**
   * Like the other injectInto methods, it fetches each dependency at call time, so the first
   * injection of any target triggers creation of the application and preferences.
   */
  private BrandAdapter injectIntoBrandAdapter(BrandAdapter instance) {
    BrandAdapterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    BrandAdapterInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  private CategoryListAdapter injectIntoCategoryListAdapter(CategoryListAdapter instance) {
    CategoryListAdapterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    CategoryListAdapterInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  private CompareActivity injectIntoCompareActivity(CompareActivity instance) {
    // The editor is fetched before the preferences here. That still works because the editor
    // factory pulls preferences through the same cached provider, so the later get() returns the
    // instance already made.
    CompareActivityInjector.injectEditor(instance, editorProvider.get());
    CompareActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private CompareProductListAdapter injectIntoCompareProductListAdapter(
          CompareProductListAdapter instance) {
    // The repository call builds a fresh network stack before the cached preference objects are
    // read.
    CompareProductListAdapterInjector.injectRepository(instance, provideRepository());
    CompareProductListAdapterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    CompareProductListAdapterInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  private CompareSearchActivity injectIntoCompareSearchActivity(CompareSearchActivity instance) {
    CompareSearchActivityInjector.injectEditor(instance, editorProvider.get());
    CompareSearchActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Presenters get a new repository on each injection, along with the shared preferences and
   * editor.
   */
  private CompareSearchPresenterImpl injectIntoCompareSearchPresenter(CompareSearchPresenterImpl instance) {
    CompareSearchPresenterInjector.injectRepository(instance, provideRepository());
    CompareSearchPresenterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    CompareSearchPresenterInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  /**
   * The display-offer variants are wired the same way, each through its own injector, and each
   * receives a new repository per injection.
   */
  private DisplayOffer injectIntoDisplayOffer(DisplayOffer instance) {
    DisplayOfferInjector.setPreferences(instance, sharedPreferencesProvider.get());
    DisplayOfferInjector.setEditor(instance, editorProvider.get());
    DisplayOfferInjector.setResources(instance, resourcesProvider.get());
    DisplayOfferInjector.setRepository(instance, provideRepository());
    return instance;
  }

  private DisplayOfferUsingNativeDisplayOffer injectIntoDisplayOfferNative(
          DisplayOfferUsingNativeDisplayOffer instance) {
    DisplayOfferUsingNativeInjector.setPreferences(instance, sharedPreferencesProvider.get());
    DisplayOfferUsingNativeInjector.setEditor(instance, editorProvider.get());
    DisplayOfferUsingNativeInjector.setResources(instance, resourcesProvider.get());
    DisplayOfferUsingNativeInjector.setRepository(instance, provideRepository());
    return instance;
  }

  private DisplayOfferWithoutJsoupDetails injectIntoDisplayOfferDetails(
        DisplayOfferWithoutJsoupDetails instance) {
    DisplayOfferWithoutJsoupInjector.setPreferences(instance, sharedPreferencesProvider.get());
    DisplayOfferWithoutJsoupInjector.setEditor(instance, editorProvider.get());
    DisplayOfferWithoutJsoupInjector.setResources(instance, resourcesProvider.get());
    DisplayOfferWithoutJsoupInjector.setRepository(instance, provideRepository());
    return instance;
  }

  private DisplayOfferWithoutYandexInterstitial injectIntoDisplayOfferInterstitial(
       DisplayOfferWithoutYandexInterstitial instance) {
    DisplayOfferWithoutYandexInterstitialInjector.setPreferences(instance,
            sharedPreferencesProvider.get());
    DisplayOfferWithoutYandexInterstitialInjector.setEditor(instance, editorProvider.get());
    DisplayOfferWithoutYandexInterstitialInjector.setResources(instance, resourcesProvider.get());
    DisplayOfferWithoutYandexInterstitialInjector.setRepository(instance, provideRepository());
    return instance;
  }

  private FavoriteListActivity injectIntoFavoriteList(FavoriteListActivity instance) {
    FavoriteListActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    FavoriteListActivityInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  /**
   * Receives a repository and preferences but no editor from this component.
   */
  private ListenerHost injectIntoListener(ListenerHost instance) {
    ListenerHostInjector.injectRepository(instance, provideRepository());
    ListenerHostInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private FavoriteProductListAdapter injectIntoFavoriteProductListAdapter(
          FavoriteProductListAdapter instance) {
    // Like the listener host, this adapter gets a repository and preferences but no editor.
    FavoriteProductListAdapterInjector.injectRepository(instance, provideRepository());
    FavoriteProductListAdapterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Both preference objects are set before the repository, so a failure while building the network
   * stack leaves them already injected.
   */
  private HomePageActivity injectIntoHomePage(HomePageActivity instance) {
    HomePageActivityInjector.injectEditor(instance, editorProvider.get());
    HomePageActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    HomePageActivityInjector.injectRepository(instance, provideRepository());
    return instance;
  }

  private MyFireBaseMessagingService injectIntoMessagingService(
          MyFireBaseMessagingService instance) {
    MyFireBaseMessagingServiceInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    MyFireBaseMessagingServiceInjector.injectEditor(instance, editorProvider.get());
    MyFireBaseMessagingServiceInjector.injectRepository(instance, provideRepository());
    return instance;
  }

  private ProductByBrandListActivity injectIntoProductByBrandList(
          ProductByBrandListActivity instance) {
    // This injector names its setters differently, but it receives the same cached editor and
    // preferences as the other targets.
    ProductByBrandListInjector.setPrefsEditor(instance, editorProvider.get());
    ProductByBrandListInjector.setSharedPrefs(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Needs only the repository; building it still reads the cached application and Cache through
   * provideApiService.
   */
  private JobHandler injectIntoJobHandler(JobHandler instance) {
    JobHandlerInjector.injectRepository(instance, provideRepository());
    return instance;
  }

  private ProductListActivity injectIntoProductList(ProductListActivity instance) {
    ProductListActivityInjector.setEditor(instance, editorProvider.get());
    ProductListActivityInjector.setPrefs(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private ProductListAdapterNew injectIntoProductListAdapter(ProductListAdapterNew instance) {
    ProductListAdapterNewInjector.injectRepository(instance, provideRepository());
    ProductListAdapterNewInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    ProductListAdapterNewInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  private ProductSearchPresenterImpl injectIntoSearchPresenter(ProductSearchPresenterImpl instance) {
    SearchPresenterInjector.injectRepository(instance, provideRepository());
    SearchPresenterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private ProductsByBrandAdapter injectIntoProductsByBrandAdapter(ProductsByBrandAdapter instance) {
    ProductsByBrandAdapterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    ProductsByBrandAdapterInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  private StoreListAdapter injectIntoStoreListAdapter(StoreListAdapter instance) {
    StoreListAdapterInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    StoreListAdapterInjector.injectEditor(instance, editorProvider.get());
    return instance;
  }

  private SplashActivity injectIntoSplash(SplashActivity instance) {
    SplashActivityInjector.setPrefs(instance, sharedPreferencesProvider.get());
    SplashActivityInjector.setEditor(instance, editorProvider.get());
    return instance;
  }

  /**
   * Gets preferences alone, with no editor and no repository.
   */
  private SubCategoryListActivity injectIntoSubCategoryList(SubCategoryListActivity instance) {
    SubCategoryListInjector.setPrefs(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Only a repository, so each injected timer handler talks to its own Retrofit instance.
   */
  private TimerHandler injectIntoTimerHandler(TimerHandler instance) {
    TimerHandlerInjector.injectRepository(instance, provideRepository());
    return instance;
  }

  /**
   * Makes a new OkHttpClient on each call from the module, the cached HTTP cache and the
   * application.
   */
  private OkHttpClient provideApiService() {
    return ApiServiceFactory.provide(appModule, serviceProvider.get(), applicationProvider.get());
  }

  /**
   * Combines the cached Gson with a freshly built client, so no two Retrofit instances share a
   * client object.
   */
  private Retrofit provideDataSource() {
    return DataSourceFactory.provide(appModule, gsonProvider.get(), provideApiService());
  }

  /**
   * Each public method forwards to the matching private injectInto method and drops its return
   * value, because the target is filled in place.
   */
  @Override
  public void injectSearchPresenter(ProductSearchPresenterImpl aResource) {
    injectIntoSearchPresenter(aResource);
  }

  @Override
  public void injectCompareSearch(CompareSearchActivity aActivity) {
    injectIntoCompareSearchActivity(aActivity);
  }

  @Override
  public void injectJobHandler(JobHandler aResource) {
    injectIntoJobHandler(aResource);
  }

  @Override
  public void injectLegacy(LegacyHost arg0) {

  }

  @Override
  public void injectProductList(ProductListActivity aActivity) {
    injectIntoProductList(aActivity);
  }

  @Override
  public void injectCompareSearchPresenter(CompareSearchPresenterImpl aResource) {
    injectIntoCompareSearchPresenter(aResource);
  }

  @Override
  public void injectSplash(SplashActivity aActivity) {
    injectIntoSplash(aActivity);
  }

  @Override
  public void injectListener(ListenerHost aResource) {
    injectIntoListener(aResource);
  }

  @Override
  public void injectStoreListAdapter(StoreListAdapter aResource) {
    injectIntoStoreListAdapter(aResource);
  }

  @Override
  public void injectMessagingService(MyFireBaseMessagingService aService) {
    injectIntoMessagingService(aService);
  }

  @Override
  public void injectCategoryListAdapter(CategoryListAdapter aAdapter) {
    injectIntoCategoryListAdapter(aAdapter);
  }

  @Override
  public void injectProductByBrandList(ProductByBrandListActivity aActivity) {
    injectIntoProductByBrandList(aActivity);
  }

  @Override
  public void injectProductListAdapter(ProductListAdapterNew aAdapter) {
    injectIntoProductListAdapter(aAdapter);
  }

  @Override
  public void injectTimerHandler(TimerHandler aResource) {
    injectIntoTimerHandler(aResource);
  }

  @Override
  public void injectFavoriteProductListAdapter(
          FavoriteProductListAdapter aAdapter) {
    injectIntoFavoriteProductListAdapter(aAdapter);
  }

  @Override
  public void injectGoToStore(GoToStoreActivity arg0) {

  }

  @Override
  public void injectDisplayOffer(DisplayOffer aActivity) {
    injectIntoDisplayOffer(aActivity);
  }

  @Override
  public void injectDisplayOfferNative(DisplayOfferUsingNativeDisplayOffer aActivity) {
    injectIntoDisplayOfferNative(aActivity);
  }

  @Override
  public void injectBrandAdapter(BrandAdapter aAdapter) {
    injectIntoBrandAdapter(aAdapter);
  }

  @Override
  public void injectHomePage(HomePageActivity aActivity) {
    injectIntoHomePage(aActivity);
  }

  @Override
  public void injectFavoriteList(FavoriteListActivity aActivity) {
    injectIntoFavoriteList(aActivity);
  }

  @Override
  public void injectProductsByBrandAdapter(ProductsByBrandAdapter aAdapter) {
    injectIntoProductsByBrandAdapter(aAdapter);
  }

  @Override
  public void injectDisplayOfferInterstitial(
          DisplayOfferWithoutYandexInterstitial aActivity) {
    injectIntoDisplayOfferInterstitial(aActivity);
  }

  @Override
  public void injectSubCategoryList(SubCategoryListActivity aActivity) {
    injectIntoSubCategoryList(aActivity);
  }

  @Override
  public void injectCompareProductListAdapter(CompareProductListAdapter aAdapter) {
    injectIntoCompareProductListAdapter(aAdapter);
  }

  @Override
  public void injectDisplayOfferDetails(DisplayOfferWithoutJsoupDetails aActivity) {
    injectIntoDisplayOfferDetails(aActivity);
  }

  @Override
  public void injectCompareActivity(CompareActivity aActivity) {
    injectIntoCompareActivity(aActivity);
  }

  /**
   * Collects the single required module before a component can be made.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule aAppModule) {
      // checkNotNull throws a NullPointerException at once for a null module, so the failure
      // points at this call rather than at build time.
      this.appModule = dagger.internal.Preconditions.checkNotNull(aAppModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule was never called, since the field would still be
      // null.
      dagger.internal.Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build makes an independent component with its own cached providers, so objects are
      // shared only among targets injected by the same component.
      return new DaggerAppComponent(appModule);
    }
  }
}
