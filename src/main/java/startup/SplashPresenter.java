/*
 * Splash screen presenter that only hands its view and context to BasePresenter.
 */
package startup;

import android.content.Context;

import base.BasePresenter;

public class SplashPresenter extends BasePresenter<SplashView> {

    public SplashPresenter(SplashView view, Context context) {
        super(view, context);
    }
}
