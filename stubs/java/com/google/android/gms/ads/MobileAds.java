// Stand-in for the Google Mobile Ads SDK (an ad service): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up: no ad network is reached. */
    public static void initialize(Context context, String applicationCode) {
    }
}
