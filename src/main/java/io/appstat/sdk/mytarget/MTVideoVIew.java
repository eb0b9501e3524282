/*
 * Plays a locally stored video ad full-screen, with a countdown close button, a mute toggle, a
 * footer holding the title, description and call-to-action, and a dimmed replay overlay shown
 * after playback completes. The constructor builds the whole view tree once, and show() then loads
 * one ad's content and prepares the VideoView. When the player is prepared, playback starts, a
 * PlayTask is launched to poll progress and send quartile events, and a countdown is started that
 * later arms the close button. When PlayTask sees the end of the video, it restores the poster
 * image and shows the replay overlay; replay restarts playback with event reporting turned off.
 * PlayTask reads the shared fields mDuration, mWithEvent and mVideoView, so play() must set them
 * before the task starts.
 */
package io.appstat.sdk.mytarget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import io.appstat.sdk.R;
import io.appstat.sdk.drawable.ButtonBackground;
import io.appstat.sdk.listener.ActivityInterstitialAdListener;
import io.appstat.sdk.model.AdContentMT;
import io.appstat.sdk.provider.Hardware;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.util.Util;
import io.appstat.sdk.view.BorderButton;

import java.io.File;

/**
 * Layout: a video container in the middle third of the display (video, tint and replay button
 * stacked in it), the close button at the top-left, the volume button at the top-right, and the
 * footer filling the bottom third.
 */
public class MTVideoVIew extends FrameLayout {

    /**
     * Receives error, close and click callbacks; every call site checks it for null, so it may be
     * left unset.
     */
    private ActivityInterstitialAdListener mActivityInterstitialAdListener = null;

    private FrameLayout mVideoViewContainer = null;
    private VideoView mVideoView = null;
    private View mTintedView = null;
    private Button mReplayButton = null;
    private Button mCloseButton = null;
    private Button mVolumeButton = null;
    private LinearLayout mFooterContainer = null;
    private TextView mNameView = null;
    private TextView mDescriptionView = null;
    private Button mActionButton = null;
    /**
     * Captured in onPrepared; stays null until the first prepare, and setVolume skips the player
     * call while it is null.
     */
    private MediaPlayer mMediaPlayer = null;

    private AdContentMT mAdContentMT = null;

    /**
     * Holds 0 (muted, the initial state) or 100, written only by setVolume; onPrepared applies it
     * to each newly prepared player.
     */
    private int mVolume = 0;

    private boolean isClick = false;

    /**
     * The most recently started progress task; close, the call-to-action and replay's prepare
     * cancel it so stale quartile or completion handling stops.
     */
    private PlayTask mPlayTask = null;

    /**
     * mDuration and mWithEvent are inputs for PlayTask, which reads them on its background thread
     * after play() assigns them.
     */
    private int mDuration = 0;
    private boolean mWithEvent = false;

    public MTVideoVIew(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        init();
    }

    /**
     * The order matters: the container must exist before the video, tint and replay views are
     * added to it, and the footer before its three children. Later children draw on top, so the
     * tint covers the video and the replay button sits above the tint.
     */
    private void init() {
        addVideoViewContainer();
        addVideoView();
        addTintedView();
        addReplayButton();
        addCloseButton();
        addVolumeButton();
        addFooterContainer();
        addNameView();
        addDescriptionView();
        addActionButton();
    }

    public void setActivityInterstitialAdListener(ActivityInterstitialAdListener activityInterstitialAdListener) {
        mActivityInterstitialAdListener = activityInterstitialAdListener;
    }

    /**
     * A null ad or a missing video file reports MT_AD_LOADING_ERROR to the listener and plays
     * nothing.
     */
    public void show(AdContentMT adContentMT) {

        mAdContentMT = adContentMT;

        if (mAdContentMT == null) {
            if (mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialError(new io.appstat.sdk.model.Error("MT_AD_LOADING_ERROR"));
            }
            return;
        }

        if (new File(mAdContentMT.getVideoPath()).exists()) {
            Logger.send(mAdContentMT.getPlaybackStarted());
            Uri uri = Uri.parse(mAdContentMT.getVideoPath());
            // The ad image is used as the VideoView background, so it shows as a poster until
            // onPrepared clears it and the video surface becomes visible.
            mVideoView.setBackground(new BitmapDrawable(getContext().getResources(), mAdContentMT.getImage()));
            mNameView.setText(mAdContentMT.getTitle());
            mDescriptionView.setText(mAdContentMT.getDescription());
            mActionButton.setText(mAdContentMT.getCtaText());
            mReplayButton.setText(mAdContentMT.getReplayActionText());

            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();

            // Playback, progress tracking and the close countdown all start only once the player
            // is prepared, so a file that never prepares leaves the close button without a
            // listener.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Logger.send(mAdContentMT.getPlaybackStartedVideoOne());
                    mVideoView.setBackground(null);
                    mMediaPlayer = mediaPlayer;
                    mediaPlayer.setVolume(mVolume, mVolume);
                    mVideoView.start();
                    play(mVideoView.getDuration(), true);
                    timer(mAdContentMT.getAllowCloseDelay());
                }
            });

        } else {
            if (mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialError(new io.appstat.sdk.model.Error("MT_AD_LOADING_ERROR"));
            }
        }
    }

    /**
     * A new AsyncTask is created for each call because a task instance can execute only once; the
     * fields are assigned before execute() so the background thread sees this run's duration and
     * event flag.
     */
    public void play(int duration, boolean withEvent) {
        mPlayTask = new PlayTask();
        mDuration = duration;
        mWithEvent = withEvent;
        mPlayTask.execute();
    }

    /**
     * The delay is in seconds, with one tick per second. The cast binds before the division, so
     * 4999 ms remaining shows "4". Until onFinish installs the listener, taps on the close button
     * do nothing.
     */
    private void timer(int delay) {

        new CountDownTimer(delay * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCloseButton.setText(String.valueOf((int) millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mCloseButton.setText("\u2715");
                mCloseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling stops further quartile events, and a cancelled AsyncTask
                        // skips onPostExecute, so the replay overlay never appears after close.
                        if (mPlayTask != null) {
                            mPlayTask.cancel(true);
                        }
                        if (!isClick && mActivityInterstitialAdListener != null) {
                            mActivityInterstitialAdListener.onInterstitialClose(false);
                        }
                    }
                });
            }
        }.start();
    }

    private void addVideoViewContainer() {
        mVideoViewContainer = new FrameLayout(getContext());
        // One third of the display height, centred vertically, which places the video in the
        // middle third of the screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getDisplayHeight() / 3
        );

        layoutParams.gravity = Gravity.CENTER;

        mVideoViewContainer.setLayoutParams(layoutParams);
        addView(mVideoViewContainer);
    }

    private void addVideoView() {
        mVideoView = new VideoView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        layoutParams.gravity = Gravity.CENTER;

        mVideoView.setLayoutParams(layoutParams);
        mVideoViewContainer.addView(mVideoView);
    }

    private void addTintedView() {
        mTintedView = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Semi-transparent black overlay, hidden until playback completes.
        mTintedView.setBackgroundColor(Color.parseColor("#B3000000"));

        mTintedView.setLayoutParams(layoutParams);
        // Being clickable, the overlay consumes touches on the video area while it is visible.
        mTintedView.setClickable(true);
        mVideoViewContainer.addView(mTintedView);
        mTintedView.setVisibility(GONE);

    }

    private void addReplayButton() {
        mReplayButton = new BorderButton(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        mReplayButton.setLayoutParams(layoutParams);
        mReplayButton.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, not dp.
        mReplayButton.setPadding(16, 10, 16, 10);
        mVideoViewContainer.addView(mReplayButton);
        mReplayButton.setVisibility(GONE);
        mReplayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the file has been removed, the tap does nothing and the overlay stays
                // visible.
                if (new File(mAdContentMT.getVideoPath()).exists()) {
                    mReplayButton.setVisibility(GONE);
                    mTintedView.setVisibility(GONE);
                    Uri uri = Uri.parse(mAdContentMT.getVideoPath());
                    // The poster is cleared at once rather than in onPrepared, so the video
                    // surface shows while the player reloads.
                    mVideoView.setBackground(null);
                    mVideoView.setVideoURI(uri);
                    mVideoView.requestFocus();

                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Any earlier task is cancelled before a new one starts, so only one
                            // poller runs at a time.
                            if (mPlayTask != null) {
                                mPlayTask.cancel(true);
                            }
                            mMediaPlayer = mediaPlayer;
                            mediaPlayer.setVolume(mVolume, mVolume);
                            mVideoView.start();
                            // Passing false suppresses the start and quartile tracking events on
                            // replays, while completion still shows the overlay again.
                            play(mVideoView.getDuration(), false);
                        }
                    });
                }
            }
        });

    }

    private void addCloseButton() {
        mCloseButton = new Button(getContext());
        // A 30 dp square, placed by default gravity at the top-left with a 12 dp top and 16 dp
        // left margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                Util.convertDpToPixel(getContext(), 30),
                Util.convertDpToPixel(getContext(), 30)
        );

        mCloseButton.setLayoutParams(layoutParams);

        mCloseButton.setTextColor(Color.parseColor("#FF6E6E"));
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setTextSize(16);
        mCloseButton.setPadding(0, 0, 0, 0);

        setMarginLayoutParams(mCloseButton, Util.convertDpToPixel(getContext(), 12), Util.convertDpToPixel(getContext(), 16), 0);

        mCloseButton.setBackground(new ButtonBackground(getContext()));
        addView(mCloseButton);

    }

    private void addVolumeButton() {
        // Its initial icon, volume_down, matches the initial mVolume of 0.
        mVolumeButton = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                Util.convertDpToPixel(getContext(), 30),
                Util.convertDpToPixel(getContext(), 30)
        );
        layoutParams.gravity = Gravity.RIGHT;
        mVolumeButton.setLayoutParams(layoutParams);
        mVolumeButton.setBackground(getContext().getResources().getDrawable(R.drawable.volume_down));

        setMarginLayoutParams(mVolumeButton, Util.convertDpToPixel(getContext(), 12), 0, Util.convertDpToPixel(getContext(), 16));

        addView(mVolumeButton);

        mVolumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on mVolume: from 0 it logs the volume-on event and sets 100; otherwise
                // it logs volume-off and sets 0. The icon is switched to match the new state.
                if (mVolume == 0) {

                    if (mAdContentMT != null) {
                        Logger.send(mAdContentMT.getVolumeOn());
                    }
                    mVolumeButton.setBackground(v.getContext().getResources().getDrawable(R.drawable.volume_up));
                    setVolume(100);
                } else {
                    if (mAdContentMT != null) {
                        Logger.send(mAdContentMT.getVolumeOff());
                    }
                    mVolumeButton.setBackground(v.getContext().getResources().getDrawable(R.drawable.volume_down));
                    setVolume(0);
                }
            }
        });
    }

    private void addFooterContainer() {
        mFooterContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getDisplayHeight() / 3
        );
        mFooterContainer.setOrientation(LinearLayout.VERTICAL);
        mFooterContainer.setLayoutParams(layoutParams);
        // The top margin of two thirds of the height pushes the footer into the bottom third; for
        // a 1920 px display, the footer is 640 px high and starts at 1280 px.
        setMarginLayoutParams(mFooterContainer, (getDisplayHeight() / 3) * 2, 0, 0);
        addView(mFooterContainer);
    }

    private void addNameView() {
        mNameView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        mNameView.setLayoutParams(layoutParams);
        mNameView.setTextSize(20);
        mNameView.setMaxLines(1);
        mNameView.setTextColor(Color.WHITE);

        // Margin is given in raw pixels: 15 px above the title.
        setMarginLayoutParams(mNameView, 15, 0, 0);

        mFooterContainer.addView(mNameView);
    }

    private void addDescriptionView() {
        mDescriptionView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        mDescriptionView.setLayoutParams(layoutParams);
        mDescriptionView.setTextColor(Color.WHITE);
        mDescriptionView.setTextSize(16);
        mDescriptionView.setGravity(Gravity.CENTER);


        // Side margins of one eighth of the display width each; on a 1080 px wide display that is
        // 135 px per side, so the text wraps within the central 810 px.
        setMarginLayoutParams(mDescriptionView, 20, getDisplayWidth() / 8, getDisplayWidth() / 8);


        mFooterContainer.addView(mDescriptionView);
    }

    private void addActionButton() {
        mActionButton = new BorderButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mActionButton.setPadding(16, 10, 16, 10);
        mActionButton.setLayoutParams(layoutParams);
        mActionButton.setGravity(Gravity.CENTER);
        setMarginLayoutParams(mActionButton, 30, 0, 0);

        mFooterContainer.addView(mActionButton);
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops progress reporting before handing off the tracking link, so no quartile or
                // completion events follow a click.
                if (mPlayTask != null) {
                    mPlayTask.cancel(true);
                }
                Logger.send(mAdContentMT.getPlaybackPaused());
                if (mActivityInterstitialAdListener != null) {
                    mActivityInterstitialAdListener.onInterstitialClick(mAdContentMT.getTrackingLink());
                }
            }
        });
    }

    /**
     * Runs on a background thread and returns true only once progress reaches 99, and
     * onPostExecute shows the end-of-video overlay only in that case.
     */
    private class PlayTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // Each flag guarantees that its quartile is logged and sent at most once per task
                // run.
                boolean p25 = false;
                boolean p50 = false;
                boolean p75 = false;

                // The second start event is sent only on the first playback, not on replays.
                if (mWithEvent) {
                    Logger.send(mAdContentMT.getPlaybackStartedVideoTwo());
                }

                // Polls playback progress until it reaches 99%, which succeeds, or the task is
                // cancelled
                while (!isCancelled()) {
                    // Whole seconds are used with integer division: for a 30000 ms video at
                    // position 8000 ms, the result is 8*100/30 = 26, so the 25% event fires. A
                    // duration under 1000 ms makes the divisor 0; the resulting
                    // ArithmeticException is caught below and the task returns false.
                    int progress = mVideoView.getCurrentPosition() / 1000 * 100 / (mDuration / 1000);
                    if (progress >= 25 && !p25) {
                        Logger.log(MTVideoVIew.class.getSimpleName(), "25");
                        if (mWithEvent) {
                            Logger.send(mAdContentMT.getPlayheadReachedValue25());
                        }
                        p25 = true;
                    }

                    if (progress >= 50 && !p50) {
                        Logger.log(MTVideoVIew.class.getSimpleName(), "25");
                        if (mWithEvent) {
                            Logger.send(mAdContentMT.getPlayheadReachedValue50());
                        }
                        p50 = true;
                    }

                    if (progress >= 75 && !p75) {
                        Logger.log(MTVideoVIew.class.getSimpleName(), "25");
                        if (mWithEvent) {
                            Logger.send(mAdContentMT.getPlayheadReachedValue75());
                        }
                        p75 = true;
                    }

                    // Progress below 99 loops again; at 99 or above, the 100% event is sent when
                    // events are enabled and the task succeeds.
                    if (progress >= 99) {
                        Logger.log(MTVideoVIew.class.getSimpleName(), "25");
                        if (mWithEvent) {
                            Logger.send(mAdContentMT.getPlayheadReachedValue100());
                        }
                    } else {
                        continue;
                    }

                    if (progress >= 99) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any exception during polling ends the task with false, so neither playback stop
                // nor the replay overlay follows.
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after a successful run: playback is stopped, the poster image
            // is restored, the tint and replay button are shown, and completion is logged.
            if (result) {
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                    mVideoView.setBackground(new BitmapDrawable(getContext().getResources(), mAdContentMT.getImage()));
                    mTintedView.setVisibility(VISIBLE);
                    mReplayButton.setVisibility(VISIBLE);
                    Logger.send(mAdContentMT.getPlaybackCompleted());
                }
            }
        }
    }

    private void setVolume(int percent) {
        try {
            mVolume = percent;
            final int MAX_VOLUME = 100;
            // Maps the percentage onto a logarithmic gain of 1 - ln(100 - p)/ln(100): p = 0 gives
            // 0, p = 50 gives about 0.15, and p = 100 takes the ternary's 0 to avoid ln(0), giving
            // 1.
            float log = (float) (1 - ((MAX_VOLUME - percent > 0 ? Math.log(MAX_VOLUME - percent) : 0) / Math.log(MAX_VOLUME)));

            // mVolume is stored even with no player yet, so a later onPrepared still picks up the
            // chosen state.
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(log, log);
            }
        } catch (IllegalStateException ex) {
            Logger.log(MTVideoVIew.class.getSimpleName(), ex.getMessage());
        }
    }

    /**
     * Mutates the view's existing params in place, so setLayoutParams must come first. Every
     * caller also runs this before addView, so the margins apply when the view is attached. The
     * bottom margin is always reset to 0.
     */
    private void setMarginLayoutParams(View view, int top, int left, int right) {
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = right;
    }

    private int getDisplayHeight() {
        // The display size arrives as a string; Integer.parseInt throws NumberFormatException if
        // it is not a plain integer.
        return Integer.parseInt(Hardware.displayHeight(getContext()));
    }

    private int getDisplayWidth() {
        return Integer.parseInt(Hardware.displayWidth(getContext()));
    }
}
