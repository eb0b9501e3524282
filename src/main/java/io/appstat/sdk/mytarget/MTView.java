/*
 * Builds a full-screen interstitial ad in a FrameLayout. It stacks header, body and footer child
 * views, then overlays an age-rating label, a thin border line, an app icon and a close button,
 * each placed from the display size. The constructor assembles every view once. show then fills
 * them from an AdContentMT, choosing which body fields appear by navigation type, wires the
 * call-to-action button to the listener and starts a five-second countdown. The close button
 * reports a close only after that countdown ends, and only if the call-to-action was not tapped
 * first; the shared isClick flag links the two.
 */
package io.appstat.sdk.mytarget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.appstat.sdk.drawable.ButtonBackground;
import io.appstat.sdk.listener.ActivityInterstitialAdListener;
import io.appstat.sdk.model.AdContentMT;
import io.appstat.sdk.provider.Hardware;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.util.Util;

public class MTView extends FrameLayout {
    /**
     * Receives click and close events. It may stay null, in which case both button handlers only
     * update isClick.
     */
    private ActivityInterstitialAdListener mActivityInterstitialAdListener = null;
    private TextView mAgeRatingView = null;
    private MTHeaderView mMTHeaderView = null;
    private MTBodyView mMTBodyView = null;
    private MTFooterView mMTFooterView = null;
    private ImageView mIconView = null;
    private Button mCloseButton = null;
    /**
     * Set true by either call-to-action listener and never reset in this class, so after one tap
     * the close button no longer reports closes for this view.
     */
    boolean isClick = false;

    public MTView(Context context) {
        super(context);
        init();
    }

    public void setActivityInterstitialAdListener(ActivityInterstitialAdListener activityInterstitialAdListener) {
        this.mActivityInterstitialAdListener = activityInterstitialAdListener;
    }

    private void init() {
        this.setLayoutParams(getFrameLayoutParams());
        mMTHeaderView = new MTHeaderView(getContext());
        mMTBodyView = new MTBodyView(getContext());
        mMTFooterView = new MTFooterView(getContext());
        // In a FrameLayout, children added later draw above earlier ones. The label, border, icon
        // and close button added after these three therefore sit on top of them, and the icon,
        // added after the border, overlaps the line.
        addView(mMTHeaderView);
        addView(mMTBodyView);
        addView(mMTFooterView);
        setAgeRatingView();
        setBorderView();
        setIconView();
        setCloseButton();
    }

    private LayoutParams getFrameLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Parses the string Hardware returns; a non-numeric value throws NumberFormatException out of
     * the constructor, because init calls this.
     */
    private int getDisplayHeight() {
        return Integer.parseInt(Hardware.displayHeight(getContext()));
    }

    private int getDisplayWidth() {
        return Integer.parseInt(Hardware.displayWidth(getContext()));
    }

    private void setIconView() {
        mIconView = new ImageView(getContext());
        mIconView.setMaxWidth(100);
        mIconView.setMaxHeight(100);
        mIconView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The icon is a square one sixth of the display width, for example 180 px on a 1080 px
        // wide display.
        LayoutParams layoutParams = new LayoutParams(getDisplayWidth() / 6, getDisplayWidth() / 6);

        mIconView.setLayoutParams(layoutParams);
        // The cast holds because FrameLayout.LayoutParams extends MarginLayoutParams, and the
        // margins are edited on the object just attached. Example: a 1920 px high display gives
        // 1920/3 = 640, times 0.85 = 544, minus half of 180 = 454 px.
        FrameLayout.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mIconView.getLayoutParams();
        // Centers the icon vertically on the border line below the header
        marginLayoutParams.topMargin = (int) ((getDisplayHeight() / 3)*0.85) - ((getDisplayWidth() / 6) / 2);
        // The left margin is a third of the icon size, for example 180 / 3 = 60 px.
        marginLayoutParams.leftMargin = ((getDisplayWidth() / 6) / 3);
        addView(mIconView);
    }

    private void setBorderView() {
        TextView borderView = new TextView(getContext());
        borderView.setBackgroundColor(Color.parseColor("#BDBDBD"));
        // A full-width bar two pixels tall.
        borderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        FrameLayout.MarginLayoutParams layoutParams = (MarginLayoutParams) borderView.getLayoutParams();
        // Integer division happens before the 0.85 factor and the result is truncated, so a 1920
        // px display gives 640, then 544 px.
        layoutParams.topMargin = (int) ((getDisplayHeight() / 3)*0.85);
        addView(borderView);
    }

    private void setCloseButton() {
        mCloseButton = new Button(getContext());
        // A 30 dp square pinned right by gravity, with dp-based margins. It gets no click listener
        // until the countdown finishes.
        LayoutParams layoutParams = new LayoutParams(Util.convertDpToPixel(getContext(), 30), Util.convertDpToPixel(getContext(), 30));
        layoutParams.gravity = Gravity.RIGHT;
        mCloseButton.setLayoutParams(layoutParams);
        mCloseButton.setTextColor(Color.parseColor("#FFFFFF"));
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setTextSize(15);
        mCloseButton.setPadding(0, 0, 0, 0);
        FrameLayout.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mCloseButton.getLayoutParams();
        marginLayoutParams.rightMargin = Util.convertDpToPixel(getContext(), 16);
        marginLayoutParams.topMargin = Util.convertDpToPixel(getContext(), 12);
        ButtonBackground buttonBackground = new ButtonBackground(getContext());
        buttonBackground.setColor(Color.parseColor("#33000000"));
        buttonBackground.reload();
        mCloseButton.setBackground(buttonBackground);
        addView(mCloseButton);
    }

    private void setAgeRatingView() {
        mAgeRatingView = new TextView(getContext());
        mAgeRatingView.setTextSize(12);
        mAgeRatingView.setMaxLines(1);
        mAgeRatingView.setTextColor(Color.WHITE);
        mAgeRatingView.setPadding(2, 0, 2, 0);
        mAgeRatingView.setBackgroundColor(Color.parseColor("#A7A7A7"));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        mAgeRatingView.setLayoutParams(layoutParams);
        FrameLayout.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mAgeRatingView.getLayoutParams();
        // Places the label just below the top third of the screen, for example 640 + 5 = 645 px.
        // Both margins here are raw pixels, unlike the close button's dp values.
        marginLayoutParams.topMargin = getDisplayHeight() / 3 + 5;
        marginLayoutParams.rightMargin = 16;
        addView(mAgeRatingView);
    }

    public void show(final AdContentMT adContentMT) {
        if (mMTHeaderView == null || mMTBodyView == null || mMTFooterView == null || mIconView == null)
            return;
        // Null content returns before anything is filled or logged.
        if (adContentMT == null) return;
        // The type is compared with equals, so a null type throws. Any type other than WEB or
        // STORE skips both branches, and only the playback-start step below runs.
        if (adContentMT.getNavigationType().equals(AdContentMT.WEB)) {
            // The WEB layout hides the rating and category rows and fills only the title and
            // description.
            mMTBodyView.setViewVisible(MTBodyView.RATING, GONE);
            mMTBodyView.setViewVisible(MTBodyView.CATEGORY, GONE);
            // An empty age string leaves the label's existing text in place.
            if (mAgeRatingView != null && !adContentMT.getAgeRestrictions().equals(""))
                mAgeRatingView.setText(adContentMT.getAgeRestrictions());
            if (adContentMT.getImage() != null)
                mMTHeaderView.setImage(adContentMT.getImage());

            mMTBodyView.setTitle(adContentMT.getTitle());
            mMTBodyView.setDescription(adContentMT.getDescription());

            if (adContentMT.getIcon() != null)
                mIconView.setImageBitmap(adContentMT.getIcon());
            mMTFooterView.setButtonTitle(adContentMT.getCtaText());
            // The listener captures this call's adContentMT, so a click reports that content's
            // tracking link.
            mMTFooterView.setButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isClick = true;
                    if (mActivityInterstitialAdListener != null)
                        mActivityInterstitialAdListener.onInterstitialClick(adContentMT.getTrackingLink());
                }
            });

            // Each call to show starts a new countdown.
            timer();


        } else if (adContentMT.getNavigationType().equals(AdContentMT.STORE)) {
            // The STORE layout shows the rating and category rows and fills them below.
            mMTBodyView.setViewVisible(MTBodyView.RATING, VISIBLE);
            mMTBodyView.setViewVisible(MTBodyView.CATEGORY, VISIBLE);
            if (mAgeRatingView != null && !adContentMT.getAgeRestrictions().equals(""))
                mAgeRatingView.setText(adContentMT.getAgeRestrictions());
            if (adContentMT.getImage() != null)
                mMTHeaderView.setImage(adContentMT.getImage());

            mMTBodyView.setTitle(adContentMT.getTitle());
            mMTBodyView.setCategory(adContentMT.getCategory());
            // The rating arrives as a string. A non-numeric value throws NumberFormatException
            // before the description, icon, button and timer are set.
            mMTBodyView.setRating(Float.parseFloat(adContentMT.getRating()));
            mMTBodyView.setVotes(String.valueOf(adContentMT.getVotes()));
            mMTBodyView.setDescription(adContentMT.getDescription());

            if (adContentMT.getIcon() != null)
                mIconView.setImageBitmap(adContentMT.getIcon());
            mMTFooterView.setButtonTitle(adContentMT.getCtaText());
            mMTFooterView.setButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    isClick = true;
                    if (mActivityInterstitialAdListener != null)
                        mActivityInterstitialAdListener.onInterstitialClick(adContentMT.getTrackingLink());
                }
            });

            timer();
        }
            // Runs for all non-null content after the branch, whatever the navigation type.
            if (adContentMT.getPlaybackStarted() != null)
                Logger.send(adContentMT.getPlaybackStarted());


    }

    // Counts down on the close button; it only becomes clickable when the countdown finishes
    private void timer() {
        // Runs five seconds in total and ticks once per second.
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4,999 ms left shows "4".
                mCloseButton.setText(String.valueOf((int) (millisUntilFinished / 1000)));
            }

            public void onFinish() {
                // The countdown text is replaced with a cross glyph. The listener is attached only
                // now, so earlier taps do nothing.
                mCloseButton.setText("\u2715");
                mCloseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isClick) {
                            if (mActivityInterstitialAdListener != null)
                                mActivityInterstitialAdListener.onInterstitialClose(false);
                        }
                    }
                });
            }
        }.start();
    }

}
