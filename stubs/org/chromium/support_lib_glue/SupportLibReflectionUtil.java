// Stand-in for the device WebView provider's support-library glue: a provider with the features it is given, keeping
// what each WebView is handed. There is no provider until install() is called, as on a device without a WebView APK.
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SupportLibReflectionUtil {
    private static volatile Factory installed;

    private SupportLibReflectionUtil() {
    }

    public static void install(boolean multiProcess, String... features) {
        installed = new Factory(multiProcess, features);
    }

    public static void uninstall() {
        installed = null;
    }

    /** The entry point the app finds by reflection; null when no provider is installed. */
    public static WebViewProviderFactoryBoundaryInterface createWebViewProviderFactory() {
        return installed;
    }

    /** What the installed provider keeps for this WebView, or null. */
    public static Provider providerFor(WebView webView) {
        Factory factory = installed;
        return factory == null ? null : factory.providers.get(webView);
    }

    private static final class Factory implements WebViewProviderFactoryBoundaryInterface {
        private final boolean multiProcess;
        private final String[] features;
        private final Map<WebView, Provider> providers = new WeakHashMap<>();

        Factory(boolean multiProcess, String[] features) {
            this.multiProcess = multiProcess;
            this.features = features.clone();
        }

        @Override
        public synchronized WebViewProviderBoundaryInterface createWebView(WebView webview) {
            return providers.computeIfAbsent(webview, Provider::new);
        }

        @Override
        public StaticsBoundaryInterface getStatics() {
            return () -> multiProcess;
        }

        @Override
        public String[] getSupportedFeatures() {
            return features.clone();
        }
    }

    public static final class Provider implements WebViewProviderBoundaryInterface {
        private final WebView webView;
        private final Map<String, String[]> originRules = new HashMap<>();
        private final Map<String, WebMessageListenerBoundaryInterface> listeners = new HashMap<>();
        public final List<String> replies = new ArrayList<>();
        public String string;
        public boolean flag;

        Provider(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules,
                WebMessageListenerBoundaryInterface listener) {
            originRules.put(jsObjectName, allowedOriginRules.clone());
            listeners.put(jsObjectName, listener);
        }

        @Override
        public void setString(String value) {
            string = value;
        }

        @Override
        public void setFlag(boolean value) {
            flag = value;
        }

        /**
         * A page at origin posts data to its object jsObjectName: the listener gets it when a rule allows the
         * origin ("*" or the same scheme://host[:port]); replies are kept in {@link #replies}.
         */
        public boolean postFromPage(String jsObjectName, String data, Uri origin, boolean isMainFrame) {
            WebMessageListenerBoundaryInterface listener = listeners.get(jsObjectName);
            if (listener == null) {
                return false;
            }
            List<String> rules = Arrays.asList(originRules.get(jsObjectName));
            if (!rules.contains("*") && !rules.contains(origin.toString())) {
                return false;
            }
            listener.onPostMessage(webView, data, origin, isMainFrame, replies::add);
            return true;
        }
    }
}
