/*
 * Named WebView features, checked against the list the current provider reports. The private
 * constructor keeps these four constants as the only instances.
 */
package webviewsupport;

import java.util.Arrays;

/** The WebView features the app asks for; each is supported when the WebView provider lists its name. */
public final class WebViewFeature {
    public static final WebViewFeature WEB_MESSAGE_LISTENER = new WebViewFeature("WEB_MESSAGE_LISTENER");
    public static final WebViewFeature MULTI_PROCESS = new WebViewFeature("MULTI_PROCESS_QUERY");
    public static final WebViewFeature WEB_VIEW_FLAG = new WebViewFeature("WEB_VIEW_FLAG");
    public static final WebViewFeature WEB_VIEW_STRING = new WebViewFeature("WEB_VIEW_STRING");

    private final String name;

    private WebViewFeature(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        // Looks up the factory again on each call. With no provider the list is empty, so every
        // feature reads as unsupported.
        return Arrays.asList(WebViewProviderFactoryHolder.getFactory().getWebViewFeatures()).contains(name);
    }

    /**
     * Returned, not thrown, so callers write throw with it.
     */
    public static UnsupportedOperationException getUnsupportedOperationException() {
        return new UnsupportedOperationException("This method is not supported by the current WebView provider");
    }
}
