// Stand-in for the LevelPlay (Unity mediation) SDK: an init request.
package com.unity3d.mediation;

import java.util.List;

/**
 * LevelPlay.init here ignores the request, so the key, user id and ad formats go nowhere.
 */
public final class LevelPlayInitRequest {
    final String appKey;
    final String userId;
    final List<LevelPlay.AdFormat> legacyAdFormats;

    private LevelPlayInitRequest(Builder builder) {
        appKey = builder.appKey;
        userId = builder.userId;
        legacyAdFormats = builder.legacyAdFormats;
    }

    public static final class Builder {
        private final String appKey;
        private String userId;
        private List<LevelPlay.AdFormat> legacyAdFormats;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> adFormats) {
            this.legacyAdFormats = adFormats;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(this);
        }
    }
}
