/*
 * Tests WebViewCompat against a provider installed through SupportLibReflectionUtil with a chosen
 * list of feature names. Calls for listed features reach the provider bound to the WebView. Calls
 * for features the provider lacks, or made with no provider installed, throw
 * UnsupportedOperationException and leave the provider unchanged. The After method uninstalls the
 * provider so each test starts without one, and the last test reads the current package from
 * ShadowWebView.
 */
package webview.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewCompatProviderTest {
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    @After
    public void removeProvider() {
        SupportLibReflectionUtil.uninstall();
    }

    @Test
    public void pageMessageReachesListenerAndReplyReachesPage() {
        // All four features this test calls are listed, so none of the WebViewCompat calls below
        // throws.
        SupportLibReflectionUtil.install(true, "WEB_MESSAGE_LISTENER", "MULTI_PROCESS_QUERY", "WEB_VIEW_FLAG",
                "WEB_VIEW_STRING");
        List<String> received = new ArrayList<>();
        WebViewCompat.addWebMessageListener(webView, "bridge", Collections.singleton("https://developer.example"),
                (view, message, origin, isMainFrame, reply) -> {
                    received.add(message.getData() + " from " + origin);
                    reply.postMessage("ack " + message.getData());
                });
        WebViewCompat.setWebViewString(webView, "token");
        WebViewCompat.setWebViewFlag(webView, true);

        // providerFor returns the provider bound to this WebView, which records the values that
        // the WebViewCompat calls set.
        SupportLibReflectionUtil.Provider provider = SupportLibReflectionUtil.providerFor(webView);
        // Posts "hello" to the "bridge" object from the allowed origin in the main frame; the
        // result is true, and the listener then adds one entry and one reply.
        assertTrue(provider.postFromPage("bridge", "hello", Uri.parse("https://developer.example"), true));
        assertEquals(Collections.singletonList("hello from https://developer.example"), received);
        assertEquals(Collections.singletonList("ack hello"), provider.replies);
        assertEquals("token", provider.string);
        assertTrue(provider.flag);
        assertTrue(WebViewCompat.isMultiProcessEnabled());
    }

    @Test
    public void featureTheProviderLacksThrowsAndReachesNothing() {
        // Only WEB_MESSAGE_LISTENER is offered, so adding the listener works but the string, flag
        // and multi-process calls must throw.
        SupportLibReflectionUtil.install(true, "WEB_MESSAGE_LISTENER");
        WebViewCompat.addWebMessageListener(webView, "bridge", Collections.singleton("*"),
                (view, message, origin, isMainFrame, reply) -> { });

        assertThrows(UnsupportedOperationException.class, () -> WebViewCompat.setWebViewString(webView, "token"));
        assertThrows(UnsupportedOperationException.class, () -> WebViewCompat.setWebViewFlag(webView, true));
        assertThrows(UnsupportedOperationException.class, WebViewCompat::isMultiProcessEnabled);
        // Default values show the refused calls never reached the provider: the flag stays false
        // and the string stays null.
        assertFalse(SupportLibReflectionUtil.providerFor(webView).flag);
        assertNull(SupportLibReflectionUtil.providerFor(webView).string);
    }

    @Test
    public void withoutProviderEveryFeatureThrows() {
        // With nothing installed even adding a listener throws, and providerFor then yields null
        // for this WebView.
        assertThrows(UnsupportedOperationException.class, () -> WebViewCompat.addWebMessageListener(webView,
                "bridge", Collections.singleton("*"), (view, message, origin, isMainFrame, reply) -> { }));
        assertThrows(UnsupportedOperationException.class, () -> WebViewCompat.setWebViewString(webView, "token"));
        assertNull(SupportLibReflectionUtil.providerFor(webView));
    }

    @Test
    public void currentPackageIsTheSystemWebView() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.webview";
        // The package set on ShadowWebView must come back as the same instance, which assertSame
        // checks by reference.
        ShadowWebView.setCurrentWebViewPackage(info);

        assertSame(info, WebViewCompat.getCurrentWebViewPackage());
    }
}
