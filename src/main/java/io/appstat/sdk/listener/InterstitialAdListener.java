/*
 * Lifecycle callbacks for an interstitial: loading, loaded with the InterstitialAd instance,
 * error, shown, clicked and closed.
 */
package io.appstat.sdk.listener;

import io.appstat.sdk.InterstitialAd;
import io.appstat.sdk.model.Error;

public interface InterstitialAdListener {

    void onInterstitialLoading();

    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialError(Error error);

    void onInterstitialShowed();

    void onInterstitialClicked();

    void onInterstitialClosed();

}
