// Stand-in for the Google Mobile Ads (AdMob) SDK: an error while loading an ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
