/*
 * Exposes static helpers that reach WebView features through a provider factory. The feature-based
 * methods first check WebViewFeature and throw its unsupported-operation exception when the
 * feature is missing. Otherwise they wrap a fresh provider for the given WebView in an adapter and
 * forward the call. getCurrentWebViewPackage uses WebViewPackageHelper from API 26 and reflection
 * on older releases, returning null when reflection fails.
 */
package webview.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import webviewsupport.WebViewPackageHelper;
import webviewsupport.WebViewFeature;
import webviewsupport.WebViewProviderFactoryHolder;
import webviewsupport.WebViewProviderAdapter;
import webviewsupport.WebViewProviderFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewCompat {
    private static final Uri anyOrigin = Uri.parse("*");
    private static final Uri emptyUri = Uri.parse("");

    /**
     * Builds a new provider and adapter on every call, so no adapter is kept between calls.
     */
    private static WebViewProviderAdapter getProviderAdapter(WebView webview) {
        return new WebViewProviderAdapter(createProvider(webview));
    }

    public static PackageInfo getCurrentWebViewPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebViewPackageHelper.getCurrentWebViewPackage();
        }

        // Below API 26 the loaded package is read through reflection.
        try {
            return loadPackageInfoReflectively();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            // Callers must handle null, which also comes back when the reflected method itself
            // returns null.
            return null;
        }
    }

    /**
     * Loads WebViewFactory class and invokes its method
     * <code>public static PackageInfo getLoadedPackageInfo();</code> using reflection.
     */
    @SuppressLint("PrivateApi")  // for getLoadedPackageInfo
    private static PackageInfo loadPackageInfoReflectively() throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class factory = Class.forName("android.webkit.WebViewFactory");
        Method method = factory.getMethod("getLoadedPackageInfo");
        // The method is static, so invoke gets null as its target.
        return (PackageInfo) method.invoke(null);
    }

    public static void addWebMessageListener(
            WebView webview, String jsObjectName,
            Set<String> allowedOriginRules, WebMessageListener listener) {
        // The check comes before the provider is touched. The origin rules are passed on as an
        // array in the set's iteration order, and an empty set gives an empty array.
        if (!WebViewFeature.WEB_MESSAGE_LISTENER.isSupported()) {
            throw WebViewFeature.getUnsupportedOperationException();
        }
        getProviderAdapter(webview).addWebMessageListener(jsObjectName, allowedOriginRules.toArray(new String[0]),
                listener);
    }

    public static boolean isMultiProcessEnabled() {
        if (!WebViewFeature.MULTI_PROCESS.isSupported()) {
            throw WebViewFeature.getUnsupportedOperationException();
        }
        // Reads the flag from the factory's statics rather than from any WebView, so no instance
        // is needed.
        return getProviderFactory().getStatics().isMultiProcessEnabled();
    }

    private static WebViewProviderBoundaryInterface createProvider(WebView webview) {
        return getProviderFactory().createWebView(webview);
    }

    private static WebViewProviderFactory getProviderFactory() {
        return WebViewProviderFactoryHolder.getFactory();
    }

    public static void setWebViewString(
            WebView webView, String injectedString) {
        // Like the flag setter below, checks its own feature first and then forwards to a fresh
        // adapter for this WebView.
        if (!WebViewFeature.WEB_VIEW_STRING.isSupported()) {
            throw WebViewFeature.getUnsupportedOperationException();
        }
        getProviderAdapter(webView).setString(injectedString);
    }

    public static void setWebViewFlag(
            WebView webView, boolean injectedFlag) {
        if (!WebViewFeature.WEB_VIEW_FLAG.isSupported()) {
            throw WebViewFeature.getUnsupportedOperationException();
        }
        getProviderAdapter(webView).setFlag(injectedFlag);
    }

    /**
     * Callback passed to addWebMessageListener; it receives the message with its source origin,
     * whether it came from the main frame, and a proxy for replying.
     */
    public interface WebMessageListener {
        public abstract void onPostMessage(
                WebView view, WebMessage message,
                Uri sourceOrigin, boolean isMainFrame,
                ReplyProxy replyProxy);
    }
}
