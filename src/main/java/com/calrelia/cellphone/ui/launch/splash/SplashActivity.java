/*
 * Startup screen that sets itself up, runs one-time checks gated by boolean preference flags, then
 * goes straight to HomePageActivity and finishes. It only reads the install and count flags and
 * never sets them, so those checks repeat on every launch until something else writes them. The
 * "init" flag is stored before the first-launch routine is called, so a later launch skips that
 * routine.
 */
package com.calrelia.cellphone.ui.launch.splash;

import android.content.Intent;
import android.content.SharedPreferences;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;

import app.core.AppUtils;

import startup.SplashPresenter;
import startup.SplashView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import base.BasePresenterActivity;

public class SplashActivity extends BasePresenterActivity<Object> implements SplashView {

    @Inject
    SharedPreferences prefs;
    @Inject
    SharedPreferences.Editor editor;


    /**
     * Parameters for the base activity: the layout to inflate and a binding flag set to false.
     */
    @Override
    protected Map<String, Object> getActivityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.splash_activity);
        params.put("binding", false);
        return params;
    }


    @Override
    public void initActivity() {
        // The component injection that follows fills prefs and editor, which the flag checks below
        // read, so it must come before them.
        super.initActivity();
        ((ConApplication) getApplication()).getAppComponent().injectSplash(this);
        attachPresenter(new SplashPresenter(this, this));

        //  verify app installation
        if (!prefs.getBoolean("app_install_verify_executed", false)) {
            AppUtils.verifyAppInstall(SplashActivity.this);
        }
        //  verify jsoup max number
        if (!prefs.getBoolean("j_soup_nbr_max_executed", false)) {
            AppUtils.verifyMaxSoupCount(SplashActivity.this);
        }
        // first launch
        if (!prefs.getBoolean("init", false)) {
            // Stored before onFirstLaunch is called, so the next launch no longer takes this
            // branch.
            editor.putBoolean("init", true);
            editor.apply();
            AppUtils.onFirstLaunch(this, AppUtils.getCountryCode(this));
        }

        openHomePage();
    }



    /**
     * finish() takes the splash off the back stack, so Back from the home page does not return
     * here.
     */
    public void openHomePage() {
        Intent mainIntent = new Intent(this, HomePageActivity.class);
        this.startActivity(mainIntent);
        finish();
    }


}
