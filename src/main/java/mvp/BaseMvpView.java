package mvp;

/**
 * Common type of the view contracts; P is the presenter the view talks to.
 */
public interface BaseMvpView<P> {
}
