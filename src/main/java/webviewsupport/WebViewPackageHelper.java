package webviewsupport;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

/** API 26 calls kept apart from the code that also runs on older versions. */
@RequiresApi(Build.VERSION_CODES.O)
public final class WebViewPackageHelper {
    private WebViewPackageHelper() {
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }
}
