/*
 * Shows one interstitial ad full-screen on black, either as an image banner or as a video that is
 * replaced by its image when it ends. The constructor builds every child view hidden.
 * show(AdContent) picks the banner or video path by ad type, with variant 0 for plain ads and 1
 * for TV ads, and stores the content that every later step reads. For video, a background task
 * polls the playhead. It updates the remaining time and progress bar, sends quartile tracking
 * URLs, and then switches to the image. Five-second countdown timers either reveal a close button
 * or report completion. The two click flags suppress those close and completion callbacks once the
 * user has clicked.
 */
package io.appstat.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import io.appstat.sdk.R;
import io.appstat.sdk.drawable.ButtonBackground;
import io.appstat.sdk.listener.ActivityInterstitialAdListener;
import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdType;
import io.appstat.sdk.provider.Hardware;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.util.Util;

import java.io.File;
import java.text.DecimalFormat;

public class InterstitialView extends FrameLayout {
    /**
     * Optional. Every callback checks it for null, so events raised before it is set are dropped.
     */
    private ActivityInterstitialAdListener mActivityInterstitialAdListener = null;

    private Context mContext = null;
    private Button mCloseButton = null;
    private VideoView mVideoView = null;
    /**
     * Set by show and read by every later step, including listeners and the play task, so nothing
     * here may run before show.
     */
    private AdContent mAdContent = null;
    private ImageView mBannerView = null;
    private TextView mMoreView = null;
    private Button mSoundView = null;
    private TextView mDurationView = null;
    private ProgressBar mTimelineView = null;
    /**
     * Captured in onPrepared. Until then setVolume only records the level.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Kept so onDetachedFromWindow can cancel the polling loop.
     */
    private AsyncTask<Integer, Integer, Boolean> mPlayTask = null;
    /**
     * Sound toggle state: 0 means muted, which matches the zero gain set in onPrepared and the
     * volume_down icon shown at start.
     */
    private int volume = 0;
    /**
     * Set by the first click on the "more" text. Once set, it stops the close button and the
     * end-of-timer callbacks from reporting close or completion.
     */
    boolean isClick = false;
    /**
     * Same role as isClick, but set by the first touch on a banner shown through banner(int).
     */
    boolean isClickBanner = false;

    /**
     * The add order is the z-order: a FrameLayout draws later children on top, so the video and
     * image sit under the controls. addProgressBar must come before addSoundButton and
     * addDurationView, because both read mTimelineView.
     */
    public InterstitialView(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);

        addVideoView();
        addBannerView();
        addCloseButton();
        addMoreView();
        addProgressBar();
        addSoundButton();
        addDurationView();
    }

    /**
     * Can be called after construction. Events raised before then are not replayed.
     */
    public void setActivityInterstitialAdListener(ActivityInterstitialAdListener activityInterstitialAdListener) {
        mActivityInterstitialAdListener = activityInterstitialAdListener;
    }

    /**
     * Centred and hidden until video() finds the file.
     */
    private void addVideoView() {
        mVideoView = new VideoView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params);
        addView(mVideoView);
        mVideoView.setVisibility(GONE);
    }

    private void addBannerView() {
        mBannerView = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBannerView.setLayoutParams(params);
        addView(mBannerView);
        mBannerView.setVisibility(GONE);
    }

    /**
     * A 30dp square 16dp from the left and 12dp from the top. The cast works because
     * FrameLayout.LayoutParams extends MarginLayoutParams, and the margins are written into the
     * params object just attached. The button stays hidden until the first countdown tick.
     */
    private void addCloseButton() {
        mCloseButton = new Button(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.convertDpToPixel(mContext, 30), Util.convertDpToPixel(mContext, 30));
        mCloseButton.setLayoutParams(params);
        mCloseButton.setTextColor(Color.parseColor("#FF6E6E"));
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setTextSize(15f);
        mCloseButton.setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCloseButton.getLayoutParams();
        lp.leftMargin = Util.convertDpToPixel(mContext, 16);
        lp.topMargin = Util.convertDpToPixel(mContext, 12);

        mCloseButton.setBackground(new ButtonBackground(mContext));
        addView(mCloseButton);
        mCloseButton.setVisibility(GONE);
    }

    /**
     * The left margin pushes the text towards the right edge: display width minus 100dp minus
     * 16dp. For example, 1080 px at density 3 gives 1080 - 300 - 48 = 732 px. Integer.parseInt
     * throws if the display width text is not a plain integer, which would fail the constructor.
     */
    private void addMoreView() {
        mMoreView = new TextView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.convertDpToPixel(mContext, 19));
        mMoreView.setLayoutParams(params);
        mMoreView.setText("Подробнее...");
        mMoreView.setTextSize(16f);
        mMoreView.setTextColor(Color.parseColor("#FF6E6E"));
        mMoreView.setPadding(0, 0, 0, 0);

        int margin = Integer.parseInt(Hardware.displayWidth(mContext)) - Util.convertDpToPixel(mContext, 100) - Util.convertDpToPixel(mContext, 16);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMoreView.getLayoutParams();
        lp.leftMargin = margin;
        lp.topMargin = Util.convertDpToPixel(mContext, 12);

        addView(mMoreView);
        mMoreView.setVisibility(GONE);
        mMoreView.setClickable(true);

        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first click is reported. The flag also blocks later close and
                // completion callbacks. No tracking URL is sent on this path.
                if (!isClick) {
                    isClick = true;
                    Logger.log("mMoreView", mAdContent.getLink());
                    if (mActivityInterstitialAdListener != null) {
                        mActivityInterstitialAdListener.onInterstitialClick(mAdContent.getLink());
                    }
                }
            }
        });
    }

    /**
     * A 10dp horizontal bar whose top sits 5dp above the display height, so only its upper 5dp
     * falls within that height. SRC_IN tints the progress drawable's shapes in the accent colour.
     */
    private void addProgressBar() {
        mTimelineView = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(mContext, 10));
        mTimelineView.setLayoutParams(params);
        mTimelineView.setPadding(0, 0, 0, 0);
        mTimelineView.setBackgroundColor(Color.TRANSPARENT);
        mTimelineView.getProgressDrawable().setColorFilter(Color.parseColor("#FF6E6E"), PorterDuff.Mode.SRC_IN);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTimelineView.getLayoutParams();
        lp.topMargin = Integer.parseInt(Hardware.displayHeight(mContext)) - Util.convertDpToPixel(mContext, 5);

        addView(mTimelineView);
        mTimelineView.setVisibility(GONE);
    }

    /**
     * 24 by 25dp, placed 40dp above the display bottom and 25dp + 16dp in from the right edge.
     */
    private void addSoundButton() {
        mSoundView = new Button(mContext, null, android.R.attr.borderlessButtonStyle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.convertDpToPixel(mContext, 24), Util.convertDpToPixel(mContext, 25));
        mSoundView.setLayoutParams(params);
        mSoundView.setBackground(mContext.getResources().getDrawable(R.drawable.volume_down));
        mSoundView.setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSoundView.getLayoutParams();
        lp.topMargin = Integer.parseInt(Hardware.displayHeight(mContext)) - mTimelineView.getHeight() - Util.convertDpToPixel(mContext, 40);
        lp.leftMargin = Integer.parseInt(Hardware.displayWidth(mContext)) - Util.convertDpToPixel(mContext, 25) - Util.convertDpToPixel(mContext, 16);

        addView(mSoundView);
        mSoundView.setVisibility(GONE);

        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A level of 0 means muted, so this click unmutes and shows volume_up.
                // setVolume(100) maps to full gain, and the other branch maps back to zero gain.
                if (volume == 0) {
                    mSoundView.setBackground(mContext.getResources().getDrawable(R.drawable.volume_up));
                    setVolume(100);
                }
                else {
                    mSoundView.setBackground(mContext.getResources().getDrawable(R.drawable.volume_down));
                    setVolume(0);
                }
            }
        });
    }

    /**
     * Remaining-time label 16dp from the left and 25dp above the display bottom. It is filled in
     * by setDuration.
     */
    private void addDurationView() {
        mDurationView = new TextView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.convertDpToPixel(mContext, 14));
        mDurationView.setLayoutParams(params);
        mDurationView.setTextColor(Color.parseColor("#FF6E6E"));
        mDurationView.setTextSize(12f);
        mDurationView.setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDurationView.getLayoutParams();
        lp.topMargin = Integer.parseInt(Hardware.displayHeight(mContext)) - mTimelineView.getHeight() - Util.convertDpToPixel(mContext, 25);
        lp.leftMargin = Util.convertDpToPixel(mContext, 16);


        addView(mDurationView);
        mDurationView.setVisibility(GONE);
    }

    /**
     * Maps BANNER and VIDEO to variant 0 and the TV types to variant 1. Any other type shows
     * nothing but still logs and sends the show URL. The show URL is also sent when the video file
     * is missing.
     */
    public void show(AdContent adContent) {
        mAdContent = adContent;
        int type = adContent.getType();
        switch (type) {
            case AdType.BANNER:
                banner(0);
                break;

            case AdType.VIDEO:
                video(0);
                break;

            case AdType.TV_BANNER:
                banner(1);
                break;

            case AdType.TV_VIDEO:
                video(1);
                break;
        }
        Logger.log(InterstitialView.class.getSimpleName(), "Type = " + adContent.getType());
        // Any NullPointerException from fetching or sending the show URL is logged as a missing
        // URL instead of propagating.
        try {
            Logger.send(adContent.getShow());
        } catch (NullPointerException e) {
            Logger.log(InterstitialView.class.getSimpleName(), "Event show URL is null");
        }
    }

    /**
     * A missing file reports ERROR_IN_VIDEO_DOWNLOAD to the listener and leaves every view hidden.
     * Otherwise the controls appear at once, while playback, polling and the close countdown wait
     * for onPrepared.
     */
    private void video(final int type) {
        File videoFile = new File(mAdContent.getVideoPath());
        if (videoFile.exists()) {
            Uri videoUri = Uri.parse(mAdContent.getVideoPath());
            mSoundView.setVisibility(VISIBLE);
            mDurationView.setVisibility(VISIBLE);
            mTimelineView.setVisibility(VISIBLE);
            // The "more" text appears only for variant 0 with a non-empty link. TV variants never
            // show it.
            if (type == 0 && !mAdContent.getLink().equals("")) {
                mMoreView.setVisibility(VISIBLE);
            }
            // Resets the bar before the first poll.
            setProgress(0);
            mVideoView.setVisibility(VISIBLE);
            mVideoView.setVideoURI(videoUri);
            mVideoView.requestFocus();
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts muted, which agrees with volume 0 and the volume_down icon.
                    // The close countdown starts in the same callback, so the close button appears
                    // about five seconds into the video for both variants.
                    mMediaPlayer = mediaPlayer;
                    mediaPlayer.setVolume(0, 0);
                    mVideoView.start();
                    if (type == 0) {
                        play(mVideoView.getDuration(), 0);
                    }
                    else {
                        play(mVideoView.getDuration(), 1);
                    }
                    timer(0);
                }
            });
        }
        else {
            if (mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialError(new io.appstat.sdk.model.Error("ERROR_IN_VIDEO_DOWNLOAD"));
            }
            Logger.log(InterstitialView.class.getSimpleName(), "DownloadVideo file not exists");
        }
    }

    /**
     * Runs the playhead loop off the UI thread. The result decides the end transition: true means
     * the video reached 99%, and false means an exception. prevMinute and prevSecond hold the last
     * label drawn, so onProgressUpdate only redraws when the text would change.
     */
    private void play(final int duration, final int type) {
        mPlayTask = new AsyncTask<Integer, Integer, Boolean>() {
            int prevSecond = 0, prevMinute = 0;
            private final DecimalFormat format = new DecimalFormat("#.##");

            @Override
            protected Boolean doInBackground(Integer... params) {
                try {
                    // Per-run flags that make sure each quartile URL is sent only once.
                    int sent25 = 0;
                    int sent50 = 0;
                    int sent75 = 0;

                    // Splits the total duration into its seconds and minutes fields, so the
                    // remaining time can be computed field by field in the loop.
                    int ps = duration / 1000 % 60;
                    int pm = duration / (60 * 1000) % 60;

                    while (!isCancelled()) {
                        int progress = mVideoView.getCurrentPosition();
                        int s = progress / 1000 % 60;
                        int m = progress / (60 * 1000) % 60;
                        // Remaining time is taken field by field, borrowing a minute when needed.
                        // For example, 95 s total at 20 s played shows 1:15, and at 40 s 0:55.
                        int timeM = pm - m - (s > ps ? 1 : 0);
                        int timeS = (ps - s + 60) % 60;
                        publishProgress(timeM, timeS);

                        // Percent is taken from whole seconds. For example, 95000 ms total at
                        // 24000 ms gives 24 * 100 / 95 = 25, which sends the 25% URL. A duration
                        // under 1000 ms makes the divisor zero, the division throws, and the catch
                        // returns false.
                        int tempProgress = (progress / 1000) * 100 / (duration / 1000);
                        setProgress(tempProgress);
                        // The >= tests mean a poll that jumps past several marks sends every
                        // pending quartile in the same pass.
                        if (tempProgress >= 25 && sent25 == 0) {
                            Logger.log(InterstitialView.class.getSimpleName(), "25");
                            Logger.send(mAdContent.get25Percent());
                            sent25 = 1;
                        }
                        if (tempProgress >= 50 && sent50 == 0) {
                            Logger.log(InterstitialView.class.getSimpleName(), "50");
                            Logger.send(mAdContent.get50Percent());
                            sent50 = 1;
                        }
                        if (tempProgress >= 75 && sent75 == 0) {
                            Logger.log(InterstitialView.class.getSimpleName(), "75");
                            Logger.send(mAdContent.get75Percent());
                            sent75 = 1;
                        }

                        // Below 99 the loop continues. At 99 or more the 100% URL is sent and the
                        // loop ends with true.
                        if (tempProgress >= 99) {
                            Logger.log(InterstitialView.class.getSimpleName(), "100");
                            Logger.send(mAdContent.get100Percent());
                        }
                        else if (tempProgress < 100) {
                            continue;
                        }
                        if (tempProgress >= 99) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the UI thread. values[0] is minutes and values[1] is seconds. Because
                // the cache starts at 0:0, a first value of 0:0 is not drawn.
                if (values.length > 0) {
                    if (values[0] != prevMinute || values[1] != prevSecond) {
                        setDuration(values[0], values[1]);
                        prevMinute = values[0];
                        prevSecond = values[1];
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A cancelled AsyncTask gets onCancelled instead of this method. So this runs only
                // after the loop ends by itself, and a false result from an exception changes
                // nothing on screen. On true, playback stops, the video controls are hidden, the
                // file is deleted, and then the image is shown.
                if (result) {
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                        mVideoView.setVisibility(GONE);
                        if (type == 0) {
                            mMoreView.setVisibility(GONE);
                        }
                        mSoundView.setVisibility(GONE);
                        mDurationView.setVisibility(GONE);
                        mTimelineView.setVisibility(GONE);
                        deleteFile();
                        banner();
                    }
                }
            }

            // This no-argument method shadows the outer banner(int) inside the task, and it is
            // what onPostExecute calls. Variant 0 shows the image and waits for a touch, relying
            // on the close countdown already started in onPrepared. Variant 1 starts the
            // completion timer. A null bitmap reports close instead, unless a click already
            // happened.
            private void banner() {
                if (mAdContent.getBitmap() != null) {
                    if (type == 0) {
                        mBannerView.setImageBitmap(mAdContent.getBitmap());
                        mBannerView.setVisibility(VISIBLE);
                        mBannerView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Unlike the banner(int) listener, this one sends the click
                                // tracking URL and ignores both click flags.
                                Logger.send(mAdContent.getClick());
                                mBannerView.setClickable(false);
                                // Only the first touch is reported.
                                mBannerView.setOnTouchListener(null);
                                if (mActivityInterstitialAdListener != null) {
                                    mActivityInterstitialAdListener.onInterstitialClick(mAdContent.getLink());
                                }
                                return true;
                            }
                        });
                    } else {
                        mBannerView.setImageBitmap(mAdContent.getBitmap());
                        mBannerView.setVisibility(VISIBLE);
                        timer(1);
                    }
                } else {
                    if (!isClick && !isClickBanner) {
                        if (mActivityInterstitialAdListener != null) {
                            mActivityInterstitialAdListener.onInterstitialClose(false);
                        }
                    }
                    Logger.log(InterstitialView.class.getSimpleName(), "Bitmap is null");
                }
            }

            // The file must still be a regular file here, because getFileSize runs before the
            // exists check and throws otherwise.
            private void deleteFile() {
                File videoFile = new File(mAdContent.getVideoPath());
                Logger.log(InterstitialView.class.getSimpleName(), getFileSize(videoFile));
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }

            // The thresholds are strict, so exactly 1024 bytes prints "1024 B". "#.##" keeps at
            // most two decimals and drops trailing zeros: 1536 bytes gives "1.5 KiB" and 3145728
            // gives "3 MiB".
            private String getFileSize(File file) {

                if (!file.isFile()) {
                    throw new IllegalArgumentException("Expected a file");
                }
                final double length = file.length();
                if (length > MiB) {
                    return format.format(length / MiB) + " MiB";
                }
                if (length > KiB) {
                    return format.format(length / KiB) + " KiB";
                }
                return format.format(length) + " B";
            }

            // These are instance fields of the anonymous task, set when it is constructed. They
            // are ready before getFileSize runs even though they are declared below it.
            private final long KiB = 1024;
            private final long MiB = KiB * 1024;

        }.execute();
    }


    /**
     * Variant 0 shows the image and starts the close countdown. Touches are only handled after a
     * 1-second delay posted on a Handler bound to the calling thread's Looper, so show must run on
     * a Looper thread. Variant 1 shows the image with the same visible close countdown.
     */
    private void banner(int type) {
        if (type == 0) {
            Logger.log("banner with link", mAdContent.getLink());
            mBannerView.setImageBitmap(mAdContent.getBitmap());
            mBannerView.setVisibility(VISIBLE);
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mBannerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Reports the link once, without sending a tracking URL. Returning
                            // false leaves the touch unconsumed for other handlers.
                            if (!isClickBanner) {
                                isClickBanner = true;
                                Logger.log("mBannerView", mAdContent.getLink());
                                if (mActivityInterstitialAdListener != null) {
                                    mActivityInterstitialAdListener.onInterstitialClick(mAdContent.getLink());
                                }
                            }
                            return false;
                        }
                    });
                }
            };
            handler.postDelayed(runnable, 1000);
            timer(0);
        } else {
            Logger.log("banner without link", mAdContent.getLink());
            mBannerView.setImageBitmap(mAdContent.getBitmap());
            mBannerView.setVisibility(VISIBLE);
            timer(0);
        }
    }

    /**
     * Both branches run 5 seconds with 1-second ticks. Type 0 shows the close button on the first
     * tick and counts down on it. Type 1 shows nothing and reports completion when time runs out.
     */
    private void timer(final int type) {
        if (type == 0) {
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {
                    mCloseButton.setVisibility(VISIBLE);
                    // Division truncates, so a tick at 4999 ms left shows 4.
                    mCloseButton.setText(String.valueOf((int) (l / 1000)));
                }

                @Override
                public void onFinish() {
                    // Clicks are only handled once the countdown ends. A click after the user has
                    // clicked the ad does nothing, because the listener only ever reports close.
                    mCloseButton.setText("\u2715");
                    mCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isClick && !isClickBanner) {
                                if (mActivityInterstitialAdListener != null) {
                                    mActivityInterstitialAdListener.onInterstitialClose(false);
                                }
                            }
                        }
                    });
                }
            }.start();
        } else {
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Completion is reported only if neither click flag is set.
                    if (!isClick && !isClickBanner) {
                        if (mActivityInterstitialAdListener != null) {
                            mActivityInterstitialAdListener.onInterstitialComplete();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * A view taken off the screen, closed mid-video, stops polling the playhead.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayTask != null) {
            // cancel(true) makes isCancelled true, so the loop stops. Because onCancelled replaces
            // onPostExecute, the video file is not deleted and the image does not appear.
            mPlayTask.cancel(true);
        }
    }

    private void setDuration(int m, int s) {
        if (mDurationView != null) {
            // %s prints the ints without zero padding, so 65 seconds left shows "1:5".
            mDurationView.setText(String.format("Осталось: (%s:%s)", m, s));
        }
    }

    private void setProgress(int progress) {
        if (mTimelineView != null) {
            // A maximum of 99 matches the loop's 99% end test, so the bar is full when playback is
            // treated as finished.
            mTimelineView.setMax(99);
            mTimelineView.setProgress(progress);
        }
    }

    /**
     * Gain is 1 - ln(100 - v) / ln(100). v = 0 gives 0, v = 100 takes the zero branch and gives 1,
     * and v = 50 gives 1 - 3.912 / 4.605, about 0.15. The level is stored even when no player is
     * captured yet.
     */
    private void setVolume(int volume) {
        this.volume = volume;
        int maxVol = 100;
        int currVolume = maxVol - volume;
        double log = (currVolume > 0) ? Math.log(currVolume) : 0.0;
        double log1 = Math.log(maxVol);
        float logVolume = (float) (1.0 - (log / log1));
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(logVolume, logVolume);
        }
    }

}
