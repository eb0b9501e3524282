package io.appstat.sdk.startapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import io.appstat.sdk.drawable.ButtonBackground;
import io.appstat.sdk.listener.ActivityInterstitialAdListener;
import io.appstat.sdk.model.AdContentHTML;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.util.Util;

/**
 * Class StartAppView
 */
public class StartAppView extends FrameLayout {

    /**
     * Listener
     */
    private ActivityInterstitialAdListener mActivityInterstitialAdListener = null;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Elements
     */
    private Button mCloseButton = null;
    private WebView mWebView = null;

    /**
     * State click
     */
    boolean mIsClick = false;

    /**
     * Constructor
     *
     * @param context Context
     */
    public StartAppView(Context context) {
        // initWebView reads mContext, so mContext is assigned first. The button is added after the
        // WebView so it sits above the WebView in the FrameLayout's drawing order.
        super(context);

        mContext = context;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        setBackgroundColor(Color.BLACK);

        initWebView();

        addCloseButton();
    }

    /**
     * Set listener for advertising banners in an activity
     *
     * @param activityInterstitialAdListener ActivityInterstitialAdListener
     */
    public void setActivityInterstitialAdListener(
            ActivityInterstitialAdListener activityInterstitialAdListener) {
        mActivityInterstitialAdListener = activityInterstitialAdListener;
    }

    /**
     * Show banner
     *
     * @param adContentHTML AdContentHTML
     */
    public void show(AdContentHTML adContentHTML) {

        // The HTML is passed to the WebView as given, declared as UTF-8 text/html.
        mWebView.loadData(adContentHTML.getHTML(), "text/html", "UTF-8");

        // Every call to show sends the event and starts a new timer, so calling it twice runs two
        // countdowns on the same button.
        Logger.send(adContentHTML.getEventShow());

        startTimer();
    }

    /**
     * Init WebView
     */
    private void initWebView() {
        mWebView = new WebView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);

        // File and content access are off, while JavaScript and DOM storage are on. LOAD_NO_CACHE,
        // together with the cache clearing above, makes each load ignore earlier cached responses.
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setSupportZoom(false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);

        mWebView.setLayoutParams(layoutParams);

        addView(mWebView);
    }

    /**
     * Add close button
     */
    private void addCloseButton() {

        // The button has no text and no click listener until the countdown updates it.
        mCloseButton = new Button(mContext);

        LayoutParams layoutParams = new LayoutParams(
                Util.convertDpToPixel(mContext, 30),
                Util.convertDpToPixel(mContext, 30));

        mCloseButton.setLayoutParams(layoutParams);
        mCloseButton.setTextColor(Color.parseColor("#FF6E6E"));
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setTextSize(15);
        mCloseButton.setPadding(0, 0, 0, 0);

        // The cast works because the params set above are FrameLayout.LayoutParams, a
        // MarginLayoutParams subclass. The margins are then changed on that same attached object.
        MarginLayoutParams buttonLayoutParams = ((MarginLayoutParams) mCloseButton
                .getLayoutParams());

        buttonLayoutParams.leftMargin = Util
                .convertDpToPixel(mContext, 16);

        buttonLayoutParams.topMargin = Util
                .convertDpToPixel(mContext, 12);


        mCloseButton.setBackground(new ButtonBackground(mContext));

        addView(mCloseButton);
    }

    /**
     * Start timer
     */
    private void startTimer() {
        // Five seconds in one-second ticks. The label uses integer division, so 3999 ms remaining
        // shows "3".
        new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCloseButton.setVisibility(VISIBLE);
                mCloseButton.setText(String.valueOf((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mCloseButton.setText("X");
                // The listener is attached only when the countdown ends, so taps during the first
                // five seconds do nothing.
                mCloseButton
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Once a navigation has set mIsClick, taps on X no longer report a
                                // close. When a close is reported, false is passed.
                                if (!mIsClick) {

                                    if (mActivityInterstitialAdListener != null) {
                                        mActivityInterstitialAdListener
                                                .onInterstitialClose(false);
                                    }
                                }
                            }
                        });

            }
        }.start();
    }


    /**
     * Edit url and send event click
     *
     * @param url String
     */
    private void doEditUrl(String url) {
        if (url.startsWith("http://play.google.com/store/apps/")) {

            String marketUrl = url.replace("http://play.google.com/store/apps/",
                    "market://");

            if (mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialClick(marketUrl);
            }

        } else {

            if (mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialClick(url);
            }
        }
    }

    /**
     * Class CustomWebViewClient
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * A URL containing "click" anywhere is left alone and not reported. Any other started URL
         * sets mIsClick and is forwarded as a click.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (!url.contains("click")) {
                mIsClick = true;

                doEditUrl(url);
            }
        }
    }

    /**
     * Class CustomWebChromeClient
     */
    private class CustomWebChromeClient extends WebChromeClient {
    }
}
