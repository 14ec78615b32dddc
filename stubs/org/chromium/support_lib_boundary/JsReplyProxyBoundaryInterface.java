// Stand-in for the WebView provider's support-library glue (org.chromium.support_lib_boundary): the reply channel to a page.
package org.chromium.support_lib_boundary;

public interface JsReplyProxyBoundaryInterface {
    void postMessage(String message);
}
