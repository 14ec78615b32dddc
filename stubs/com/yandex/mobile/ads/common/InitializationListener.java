// Stand-in for Yandex Mobile Ads: initialisation callback.
package com.yandex.mobile.ads.common;

public interface InitializationListener {

    void onInitializationCompleted();
}
