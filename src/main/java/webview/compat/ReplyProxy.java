package webview.compat;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/** Posts the app's replies back to the page that sent a message. */
public class ReplyProxy {
    private final JsReplyProxyBoundaryInterface proxy;

    public ReplyProxy(JsReplyProxyBoundaryInterface proxy) {
        this.proxy = proxy;
    }

    public void postMessage(String message) {
        proxy.postMessage(message);
    }
}
