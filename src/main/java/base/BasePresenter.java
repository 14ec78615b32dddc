package base;

import android.content.Context;

/**
 * Holds the view a presenter reports to and the context it works in.
 */
public abstract class BasePresenter<V> {

    protected V view;
    protected Context context;

    public BasePresenter(V view, Context context) {
        this.view = view;
        this.context = context;
    }
}
