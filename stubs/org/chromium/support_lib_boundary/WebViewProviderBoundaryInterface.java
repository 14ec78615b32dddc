// Stand-in for the WebView provider's support-library glue (org.chromium.support_lib_boundary): one WebView's provider.
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules,
            WebMessageListenerBoundaryInterface listener);

    void setString(String value);

    void setFlag(boolean value);
}
