// Stand-in for the LevelPlay (IronSource) SDK: the media view of a native ad, a plain solid-colour placeholder.
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class LevelPlayMediaView extends FrameLayout {
    public LevelPlayMediaView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }
}
