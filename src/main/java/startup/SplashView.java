package startup;

/**
 * The splash screen as its presenter sees it.
 */
public interface SplashView {
    void openHomePage();
}
