// Stand-in for the IronSource Supersonic adapter configuration.
package com.ironsource.adapters.supersonicads;

/**
 * The flag is only stored here, and nothing reads it.
 */
public final class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    private boolean clientSideCallbacks;

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
