// Stand-in for the LevelPlay (IronSource) SDK: receives impression data.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
