/*
 * Finds the WebView provider's factory by calling a static method through reflection, then wraps
 * it in the app's WebViewProviderFactory interface. If the class or method is absent, the call
 * fails, or the result is null or of another type, the caller gets a factory that reports no
 * features and throws UnsupportedOperationException from its other two methods. getFactory repeats
 * the reflection on every call; nothing is cached.
 */
package webviewsupport;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/** Finds the WebView provider's support-library glue by reflection, as it is not part of the app's API. */
public final class WebViewProviderFactoryHolder {
    private static final String GLUE_CLASS = "org.chromium.support_lib_glue.SupportLibReflectionUtil";
    private static final String GLUE_METHOD = "createWebViewProviderFactory";

    /** Supports nothing: the factory used when the device has no provider with the glue. */
    private static final WebViewProviderFactory NO_PROVIDER = new WebViewProviderFactory() {
        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webview) {
            throw WebViewFeature.getUnsupportedOperationException();
        }

        @Override
        public StaticsBoundaryInterface getStatics() {
            throw WebViewFeature.getUnsupportedOperationException();
        }

        @Override
        public String[] getWebViewFeatures() {
            // An empty list makes WebViewFeature.isSupported false for every feature.
            return new String[0];
        }
    };

    private WebViewProviderFactoryHolder() {
    }

    public static WebViewProviderFactory getFactory() {
        WebViewProviderFactoryBoundaryInterface glue;
        try {
            // The method is static, hence invoke(null). The cast turns a result of another type
            // into a ClassCastException, which is caught below.
            glue = (WebViewProviderFactoryBoundaryInterface) Class.forName(GLUE_CLASS).getMethod(GLUE_METHOD).invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            glue = null;
        }
        if (glue == null) {
            return NO_PROVIDER;
        }
        // glue is assigned in more than one place, so the anonymous class captures this final copy
        // instead.
        WebViewProviderFactoryBoundaryInterface factory = glue;
        return new WebViewProviderFactory() {
            @Override
            public WebViewProviderBoundaryInterface createWebView(WebView webview) {
                return factory.createWebView(webview);
            }

            @Override
            public StaticsBoundaryInterface getStatics() {
                return factory.getStatics();
            }

            @Override
            public String[] getWebViewFeatures() {
                // This is the list that WebViewFeature.isSupported searches.
                return factory.getSupportedFeatures();
            }
        };
    }
}
