// Stand-in for Meta Audience Network (com.facebook.ads): no ad service here; initialisation completes at once.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i("Ads", "Audience Network stand-in initialised (no ad service)");
    }
}
