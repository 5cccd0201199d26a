// Stand-in for the LevelPlay (IronSource) SDK: impression data (only the values given to it).
package com.ironsource.mediationsdk.impressionData;

/**
 * Holds only the five values passed in; the SDK's impression data carries more fields, such as
 * country.
 */
public final class ImpressionData {
    private final String adUnit;
    private final String instanceName;
    private final String placement;
    private final String adNetwork;
    private final Double revenue;

    public ImpressionData(String adUnit, String instanceName, String placement, String adNetwork, Double revenue) {
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.placement = placement;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }
}
