/*
 * Thin adapter for one WebView's provider object. Each method forwards to the provider, and
 * addWebMessageListener also wraps the provider's callback so that the app's listener gets app
 * types.
 */
package webviewsupport;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webview.compat.ReplyProxy;
import webview.compat.WebMessage;
import webview.compat.WebViewCompat;

/** Hands the app's calls for one WebView to its provider, turning the app's types into the provider's. */
public class WebViewProviderAdapter {
    private final WebViewProviderBoundaryInterface provider;

    public WebViewProviderAdapter(WebViewProviderBoundaryInterface provider) {
        this.provider = provider;
    }

    public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules,
            WebViewCompat.WebMessageListener listener) {
        // For each message the page posts, a new WebMessage and ReplyProxy are made; the view,
        // origin and main-frame flag pass through unchanged.
        provider.addWebMessageListener(jsObjectName, allowedOriginRules,
                (view, data, sourceOrigin, isMainFrame, replyProxy) -> listener.onPostMessage(view,
                        new WebMessage(data), sourceOrigin, isMainFrame, new ReplyProxy(replyProxy)));
    }

    public void setString(String value) {
        provider.setString(value);
    }

    public void setFlag(boolean value) {
        provider.setFlag(value);
    }
}
