package io.appstat.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import io.appstat.sdk.listener.ActivityInterstitialAdListener;
import io.appstat.sdk.listener.AdLoaderClientListener;
import io.appstat.sdk.listener.InterstitialAdListener;
import io.appstat.sdk.model.AdType;
import io.appstat.sdk.model.Error;
import io.appstat.sdk.mytarget.MTVideoVIew;
import io.appstat.sdk.mytarget.MTView;
import io.appstat.sdk.network.AdLoaderClient;
import io.appstat.sdk.startapp.StartAppView;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.vast.VASTVideoView;
import io.appstat.sdk.view.InterstitialView;

/**
 * An interstitial on an activity: load() fetches an advert, show() puts the view for its type over
 * the activity's screen, and the view's clicks, closes and errors reach the listener.
 */
public class InterstitialAd implements ActivityInterstitialAdListener {

    private final Activity mActivity;
    private InterstitialAdListener mInterstitialAdListener = null;
    private View mView = null;

    public InterstitialAd(Activity activity) {
        mActivity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        mInterstitialAdListener = interstitialAdListener;
    }

    public void load() {
        if (mInterstitialAdListener != null)
            mInterstitialAdListener.onInterstitialLoading();
        AdLoaderClient adLoaderClient = new AdLoaderClient(mActivity);
        adLoaderClient.setAdLoaderClientListener(new AdLoaderClientListener() {
            @Override
            public void onLoad() {
                if (mInterstitialAdListener != null)
                    mInterstitialAdListener.onInterstitialLoaded(InterstitialAd.this);
            }

            @Override
            public void onError(Error appstatError) {
                if (mInterstitialAdListener != null)
                    mInterstitialAdListener.onInterstitialError(appstatError);
            }
        });
        adLoaderClient.load();
    }

    /**
     * Shows the loaded advert in the view for its type.
     */
    public void show() {
        switch (AdLoaderClient.getAdvertType()) {
            case AdType.IN: {
                InterstitialView view = new InterstitialView(mActivity);
                view.setActivityInterstitialAdListener(this);
                addView(view);
                view.show(AdLoaderClient.getAdContent());
                break;
            }
            case AdType.MT: {
                if (AdType.VIDEO_MT.equals(AdLoaderClient.getAdContentMT().getType())) {
                    MTVideoVIew view = new MTVideoVIew(mActivity);
                    view.setActivityInterstitialAdListener(this);
                    addView(view);
                    view.show(AdLoaderClient.getAdContentMT());
                } else {
                    MTView view = new MTView(mActivity);
                    view.setActivityInterstitialAdListener(this);
                    addView(view);
                    view.show(AdLoaderClient.getAdContentMT());
                }
                break;
            }
            case AdType.VAST: {
                VASTVideoView view = new VASTVideoView(mActivity);
                view.setActivityInterstitialAdListener(this);
                addView(view);
                view.show(AdLoaderClient.getVastModel());
                break;
            }
            case AdType.HTML: {
                StartAppView view = new StartAppView(mActivity);
                view.setActivityInterstitialAdListener(this);
                addView(view);
                view.show(AdLoaderClient.getAdContentHtml());
                break;
            }
            default:
                return;
        }
        if (mInterstitialAdListener != null)
            mInterstitialAdListener.onInterstitialShowed();
    }

    private void addView(View view) {
        mView = view;
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view);
    }

    private void removeView() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }

    @Override
    public void onInterstitialClick(String link) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Logger.log(InterstitialAd.class.getSimpleName(), "No activity opens " + link);
        }
        if (mInterstitialAdListener != null)
            mInterstitialAdListener.onInterstitialClicked();
    }

    @Override
    public void onInterstitialComplete() {
        onInterstitialClose(false);
    }

    @Override
    public void onInterstitialError(Error error) {
        removeView();
        if (mInterstitialAdListener != null)
            mInterstitialAdListener.onInterstitialError(error);
    }

    @Override
    public void onInterstitialClose(boolean click) {
        removeView();
        if (mInterstitialAdListener != null)
            mInterstitialAdListener.onInterstitialClosed();
    }
}
