/*
 * Abstract contract for an ad source that loads ads for an activity and unit id, exposes four ad
 * controllers, reports readiness, and can refresh or release.
 */
package ad.base;

import android.app.Activity;

public abstract class AdSource {
    public abstract void loadAd(Activity activity, String adUnitId);

    public abstract void refresh();

    public abstract AdController getPrimaryAd();

    public abstract AdController getSecondaryAd();

    public abstract AdController getTertiaryAd();

    public abstract AdController getBackupAd();

    public abstract boolean isReady();

    public abstract void release();
}
