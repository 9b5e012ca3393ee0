// Stand-in for the Google Mobile Ads SDK (not served by the registry): no ad is ever served.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
