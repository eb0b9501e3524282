// Stand-in for the Yabbi ad SDK, which no registry serves: no ad network is reached; load()
// reports onLoad and show() reports onShow, so the app's own ad logic runs.
package me.yabbi.ads.sdk;

import android.content.Context;

public class InterstitialAdContainer {
    private AdEvents events;

    public InterstitialAdContainer(Context context, String publisherId, String placementId) {
    }

    public void load(AdEvents events) {
        this.events = events;
        events.onLoad();
    }

    public void show() {
        if (events != null) {
            events.onShow();
        }
    }
}
