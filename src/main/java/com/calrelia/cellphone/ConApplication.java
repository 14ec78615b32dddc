package com.calrelia.cellphone;

import android.app.Application;

import di.AppModule;
import injection.AppComponent;
import injection.DaggerAppComponent;

/**
 * Builds the one injection component at start and hands it to every screen and presenter.
 */
public class ConApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
