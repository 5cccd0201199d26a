// Stand-in for the Google Mobile Ads (AdMob) SDK: the state initialising ends in (the stand-in has no adapters to report).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
