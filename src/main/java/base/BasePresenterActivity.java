/*
 * onCreate fetches the FirebaseAnalytics instance before it calls initActivity, which subclasses
 * override for their setup. A presenter is stored through setPresenter or attachPresenter, which
 * do the same thing. onDestroy releases any ButterKnife binding before the base teardown runs.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the presenter screens: sets the layout named by getActivityParams ("layoutId"), binds its
 * views with ButterKnife unless "binding" is true, then calls initActivity.
 */
public abstract class BasePresenterActivity<T> extends AppCompatActivity {

    protected T presenter;
    protected FirebaseAnalytics firebaseAnalytics;
    private Unbinder unbinder;

    protected abstract Map<String, Object> getActivityParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = getActivityParams();
        // "layoutId" must be present and an Integer; if the key is missing, unboxing the null
        // throws a NullPointerException.
        setContentView((Integer) params.get("layoutId"));
        // Any value other than Boolean.TRUE, including a missing key, leads to binding.
        if (!Boolean.TRUE.equals(params.get("binding"))) {
            unbinder = ButterKnife.bind(this);
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // initActivity runs last, so an override can already use the bound views and
        // firebaseAnalytics.
        initActivity();
    }

    public void initActivity() {
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public void attachPresenter(T presenter) {
        setPresenter(presenter);
    }

    public T getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        // unbinder stays null when binding was skipped.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
