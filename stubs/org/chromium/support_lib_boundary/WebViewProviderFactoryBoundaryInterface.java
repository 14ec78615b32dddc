// Stand-in for the WebView provider's support-library glue (org.chromium.support_lib_boundary): the provider's factory.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

public interface WebViewProviderFactoryBoundaryInterface {
    WebViewProviderBoundaryInterface createWebView(WebView webview);

    StaticsBoundaryInterface getStatics();

    String[] getSupportedFeatures();
}
