// Stand-in for the IronSource ad quality SDK: its configuration.
package com.ironsource.adqualitysdk.sdk;

/**
 * Keeps only test mode and the init listener; the real builder offers further settings.
 */
public final class ISAdQualityConfig {
    final boolean testMode;
    final ISAdQualityInitListener listener;

    private ISAdQualityConfig(Builder builder) {
        testMode = builder.testMode;
        listener = builder.listener;
    }

    public static final class Builder {
        private boolean testMode;
        private ISAdQualityInitListener listener;

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            this.listener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
