// Stand-in for the IronSource ad quality SDK: an init error (the stand-in's init never fails).
package com.ironsource.adqualitysdk.sdk;

public final class ISAdQualityInitError {
}
