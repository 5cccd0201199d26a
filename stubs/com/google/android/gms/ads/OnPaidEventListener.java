// Stand-in for the Google Mobile Ads (AdMob) SDK: told of a paid event.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
