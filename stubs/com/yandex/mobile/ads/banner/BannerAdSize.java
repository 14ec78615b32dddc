// Stand-in for Yandex Mobile Ads: banner sizes in dp, with the sticky size.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.DisplayMetrics;

public final class BannerAdSize {

    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A sticky banner as wide as asked (a width below 1, as callers pass for "match parent", is
     * the screen width) and 15% of the screen height, kept between 50 dp and 100 dp.
     */
    public static BannerAdSize stickySize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidthDp = Math.round(metrics.widthPixels / metrics.density);
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int height = Math.max(50, Math.min(100, Math.round(screenHeightDp * 0.15f)));
        return new BannerAdSize(width > 0 ? width : screenWidthDp, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
