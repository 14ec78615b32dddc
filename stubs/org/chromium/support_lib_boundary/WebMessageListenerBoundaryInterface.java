// Stand-in for the WebView provider's support-library glue (org.chromium.support_lib_boundary): a page's message listener.
package org.chromium.support_lib_boundary;

import android.net.Uri;
import android.webkit.WebView;

public interface WebMessageListenerBoundaryInterface {
    void onPostMessage(WebView view, String data, Uri sourceOrigin, boolean isMainFrame,
            JsReplyProxyBoundaryInterface replyProxy);
}
