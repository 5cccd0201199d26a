// Stand-in for the Adjust SDK's AdjustAttribution (never made by the stand-in: no server; a test may make one).
package com.adjust.sdk;

public final class AdjustAttribution {
    public String campaign;
    public String creative;

    @Override
    public String toString() {
        return "AdjustAttribution{campaign=" + campaign + ", creative=" + creative + "}";
    }
}
