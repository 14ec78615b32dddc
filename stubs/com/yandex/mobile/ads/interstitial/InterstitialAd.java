// Stand-in for Yandex Mobile Ads: a loaded interstitial (none loads here: no ad service).
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {

    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
