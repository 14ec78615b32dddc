package mvp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calrelia.cellphone.data.model.InitData;

import app.core.AppState;

import base.BasePresenter;

import repository.AppRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home page presenter. It gets the application context, so it never treats the context as an
 * Activity.
 */
public class HomePageInitializer extends BasePresenter<HomePageView> implements HomePagePresenter {

    private final AppRepository repository;
    private final SharedPreferences prefs;

    public HomePageInitializer(HomePageView view, Context appContext, AppRepository repository, SharedPreferences prefs) {
        super(view, appContext);
        this.repository = repository;
        this.prefs = prefs;
    }

    /**
     * The init data holds the config, the stores and the home sections. It is stored in AppState
     * (stores also in prefs) before the content is shown; a failed or empty answer shows the error
     * view.
     */
    @Override
    public void loadData() {
        repository.getInitData(new Callback<InitData>() {
            @Override
            public void onResponse(Call<InitData> call, Response<InitData> response) {
                InitData initData = response.body();
                if (!response.isSuccessful() || initData == null) {
                    view.showErrorView();
                    return;
                }
                AppState.setInitData(initData);
                AppState.saveStores(initData.getStoreList(), prefs);
                view.showContent();
            }

            @Override
            public void onFailure(Call<InitData> call, Throwable t) {
                Log.e("myDebug", "getInitData failed: " + t.getMessage());
                view.showErrorView();
            }
        });
    }

    @Override
    public void updateFcmToken(String token, int flag) {
        repository.updateFcmToken(token, flag, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.i("myDebug", "updateFcmToken " + flag + ": " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("myDebug", "updateFcmToken failed: " + t.getMessage());
            }
        });
    }
}
