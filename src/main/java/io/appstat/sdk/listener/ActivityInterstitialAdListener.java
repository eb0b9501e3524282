/*
 * Callbacks raised by an interstitial screen: a click carrying its link, completion, an Error, and
 * close with a boolean named click.
 */
package io.appstat.sdk.listener;

import io.appstat.sdk.model.Error;

public interface ActivityInterstitialAdListener {

    void onInterstitialClick(String link);

    void onInterstitialComplete();

    void onInterstitialError(Error error);

    void onInterstitialClose(boolean click);

}
