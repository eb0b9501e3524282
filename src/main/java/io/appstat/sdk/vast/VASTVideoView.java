/*
 * Plays a downloaded VAST video full screen under an overlay of a skip button, a click-through
 * link, a timeline bar, a mute toggle and a remaining-time label, and fires the ad's tracking URLs
 * as playback advances. The constructor builds every child view; show() must then be given a
 * model, which fires impressions and starts the video once it is prepared. At that moment a
 * PlayTask polls the position on a background thread to drive the timeline, the remaining-time
 * label and the start, progress, quartile and complete events, while a countdown enables the close
 * button after the skip offset. Errors, click-through, close and completion all go to one static
 * listener shared by every instance.
 */
package io.appstat.sdk.vast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import io.appstat.sdk.R;
import io.appstat.sdk.drawable.ButtonBackground;
import io.appstat.sdk.listener.ActivityInterstitialAdListener;
import io.appstat.sdk.provider.Hardware;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.util.Util;
import io.appstat.sdk.vast.model.TrackingEventsType;
import io.appstat.sdk.vast.model.VASTModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class VASTVideoView extends FrameLayout {

    private Context mContext;
    private VASTModel mVASTModel = null;
    private VideoView mVideoView = null;
    private Button mCloseButton = null;
    private Button mVolumeButton = null;
    private TextView mMoreView = null;
    private TextView mDurationView = null;
    private ProgressBar mTimelineView = null;
    /**
     * Set only in onPrepared, so it stays null until the video is ready; setVolume checks for
     * that, and the close action that calls stop() is attached only after the countdown, which
     * also starts in onPrepared.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Read only by PlayTask: parsed as HH:mm:ss when the offset type is 1 and as an integer
     * percentage when it is 2.
     */
    private String mProgressOffset = "";
    // 1: time offset, 2: percentage, 3: at start, 4: at end
    private int mProgressOffsetType = 5;
    /**
     * Null until playback starts; a click-through or close cancels it, so no further tracking
     * events or completion follow.
     */
    private PlayTask mPlayTask = null;
    /**
     * Total length in milliseconds, stored by play() before the task starts; PlayTask derives both
     * the countdown and the percentage from it.
     */
    private int mDuration = 0;
    /**
     * Maps an event type to its URL list; a missing type yields null, which Logger.sendVast only
     * logs.
     */
    private HashMap<TrackingEventsType, List<String>> mTrackingEventsTypeListHashMap;
    /**
     * Static, so every instance shares one listener, and setting it on one view replaces it for
     * all; a view taken off the screen lets it go.
     */
    private static ActivityInterstitialAdListener mActivityInterstitialAdListener;

    public VASTVideoView(Context context) {
        super(context);
        this.mContext = context;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        init();
    }

    /**
     * Children stack in add order, so the video goes first and the overlays draw above it; the
     * progress bar must exist before the volume and duration views because their margins read
     * mTimelineView.
     */
    private void init() {
        addVideoView();
        addCloseButton();
        addMoreView();
        addProgressBar();
        addVolumeButton();
        addDurationView();
    }

    public void setActivityInterstitialAdListener(ActivityInterstitialAdListener activityInterstitialAdListener) {
        mActivityInterstitialAdListener = activityInterstitialAdListener;
    }

    /**
     * The model is stored before the null check; a null model and a missing video file report the
     * same download error and leave the view idle.
     */
    public void show(VASTModel vastModel) {

        this.mVASTModel = vastModel;

        if (this.mVASTModel == null) {
            if(mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialError(new io.appstat.sdk.model.Error("ERROR_VAST_VIDEO_DOWNLOAD"));
            }
            return;
        }

        // Copied into fields because onPrepared and PlayTask read these fields rather than the
        // model.
        mTrackingEventsTypeListHashMap = vastModel.getTrackingUrls();
        mProgressOffsetType = vastModel.getProgressOffsetType();
        mProgressOffset = vastModel.getProgressOffset();

        File file = new File(this.mVASTModel.getVideoPath());

        if (file.exists()) {
            // Impressions fire as soon as the file is found, before the player has prepared.
            Logger.sendVast(mVASTModel.getImpressions());
            Uri videoUri = Uri.parse(this.mVASTModel.getVideoPath());
            // Needs mVASTModel assigned, hence its place after the null check.
            addMoreViewClick();
            setProgress(0);
            mVideoView.setVideoURI(videoUri);
            mVideoView.requestFocus();

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Start URLs fire on preparation, and offset type 3 (at start) sends the
                    // progress URLs at the same moment.
                    Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.start));

                    if (mProgressOffsetType == 3) {
                        Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.progress));
                    }

                    mMediaPlayer = mp;
                    // Playback starts muted, matching the field volume = 0 and the volume_down
                    // icon, so the first tap on the volume button unmutes.
                    mp.setVolume(0f, 0f);
                    mVideoView.start();
                    // The timeline task and the skip countdown both start from this callback, so
                    // their clocks line up with the video.
                    play(mVideoView.getDuration());
                    timer();

                }
            });
        } else {
            if(mActivityInterstitialAdListener != null) {
                mActivityInterstitialAdListener.onInterstitialError(new io.appstat.sdk.model.Error("ERROR_VAST_VIDEO_DOWNLOAD"));
            }
            Logger.log(VASTVideoView.class.getSimpleName(), "Video file not exists");
        }
    }


    /**
     * The duration is stored before execute() so the background thread reads the prepared length.
     */
    private void play(int duration) {
        mPlayTask = new PlayTask();
        mDuration = duration;
        mPlayTask.execute();


    }

    private void addVideoView() {
        mVideoView = new VideoView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params);
        addView(mVideoView);
    }


    /**
     * A 30 dp square at the top left, 16 dp and 12 dp in; it shows only countdown digits until
     * timer() finishes and attaches the close action.
     */
    private void addCloseButton() {
        mCloseButton = new Button(mContext);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(Util.convertDpToPixel(mContext, 30), Util.convertDpToPixel(mContext, 30));
        mCloseButton.setLayoutParams(p);
        mCloseButton.setTextColor(Color.parseColor("#FF6E6E"));
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setTextSize(15);
        mCloseButton.setPadding(0, 0, 0, 0);
        // FrameLayout.LayoutParams extends MarginLayoutParams, so the cast holds, and setting
        // margins changes the object already attached to the view.
        ViewGroup.MarginLayoutParams paramsCloseButton = (MarginLayoutParams) mCloseButton.getLayoutParams();
        paramsCloseButton.leftMargin = Util.convertDpToPixel(mContext, 16);
        paramsCloseButton.topMargin = Util.convertDpToPixel(mContext, 12);
        mCloseButton.setBackground(new ButtonBackground(mContext));
        addView(mCloseButton);


    }

    private void addMoreView() {
        mMoreView = new TextView(mContext);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.convertDpToPixel(mContext, 19));
        mMoreView.setLayoutParams(p);
        mMoreView.setText("Подробнее...");
        mMoreView.setTextSize(16);
        mMoreView.setTextColor(Color.parseColor("#FF6E6E"));
        mMoreView.setPadding(0, 0, 0, 0);
        // Right-aligns the link by its left margin, reserving 100 dp for the text plus a 16 dp
        // edge; on a 1080 px wide display at 480 dpi that is 1080 − 300 − 48 = 732 px.
        int left = Integer.parseInt(Hardware.displayWidth(mContext)) - Util.convertDpToPixel(mContext, 100) - Util.convertDpToPixel(mContext, 16);
        ViewGroup.MarginLayoutParams paramsMoreView = (MarginLayoutParams) mMoreView.getLayoutParams();
        paramsMoreView.leftMargin = left;
        paramsMoreView.topMargin = Util.convertDpToPixel(mContext, 12);
        addView(mMoreView);
        mMoreView.setClickable(true);

    }

    /**
     * Set by the first click-through; once true, further link taps and the close button do
     * nothing.
     */
    boolean isClick = false;

    /**
     * Without a click-through URL the link is hidden and never clickable. A tap cancels PlayTask,
     * so quartile and completion events stop, then hands the URL to the listener.
     */
    private void addMoreViewClick() {
        if(mVASTModel.getVideoClicks().getClickThrough() != null) {
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClick) {
                        isClick = true;
                        Logger.log("mMoreView", mVASTModel.getVideoClicks().getClickThrough());
                        if (mActivityInterstitialAdListener != null) {
                            if (mPlayTask != null) {
                                mPlayTask.cancel(true);
                            }
                            mActivityInterstitialAdListener.onInterstitialClick(mVASTModel.getVideoClicks().getClickThrough());
                        }
                    }
                }
            });
        } else {
            mMoreView.setVisibility(GONE);
        }
    }

    /**
     * Full width and 10 dp tall, tinted to the overlay colour.
     */
    private void addProgressBar() {
        mTimelineView = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(mContext, 10));
        mTimelineView.setLayoutParams(p);
        mTimelineView.setPadding(0, 0, 0, 0);
        mTimelineView.setBackgroundColor(Color.TRANSPARENT);
        mTimelineView.getProgressDrawable().setColorFilter(Color.parseColor("#FF6E6E"), PorterDuff.Mode.SRC_IN);
        ViewGroup.MarginLayoutParams paramsProgressBar = (MarginLayoutParams) mTimelineView.getLayoutParams();
        // Places the bar 5 dp above the display height; at 1920 px and 480 dpi the top margin is
        // 1920 − 15 = 1905 px.
        paramsProgressBar.topMargin = Integer.parseInt(Hardware.displayHeight(mContext)) - Util.convertDpToPixel(mContext, 5);
        addView(mTimelineView);

    }

    /**
     * Borderless icon button near the bottom right, 16 dp from the edge and 40 dp above the
     * display height less the timeline height.
     */
    private void addVolumeButton() {
        mVolumeButton = new Button(mContext, null, android.R.attr.borderlessButtonStyle);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(Util.convertDpToPixel(mContext, 24), Util.convertDpToPixel(mContext, 25));
        mVolumeButton.setLayoutParams(p);
        mVolumeButton.setBackground(mContext.getResources().getDrawable(R.drawable.volume_down));
        mVolumeButton.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams paramsButtonVolume = (MarginLayoutParams) mVolumeButton.getLayoutParams();
        paramsButtonVolume.topMargin = Integer.parseInt(Hardware.displayHeight(mContext)) - mTimelineView.getHeight() - Util.convertDpToPixel(mContext, 40);
        paramsButtonVolume.leftMargin = Integer.parseInt(Hardware.displayWidth(mContext)) - Util.convertDpToPixel(mContext, 25) - Util.convertDpToPixel(mContext, 16);
        addView(mVolumeButton);
        mVolumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the stored level rather than the player state, between mute (0) and
                // full (100), swapping the icon to match.
                if (volume == 0) {
                    mVolumeButton.setBackground(mContext.getResources().getDrawable(R.drawable.volume_up));
                    setVolume(100);
                } else {
                    mVolumeButton.setBackground(mContext.getResources().getDrawable(R.drawable.volume_down));
                    setVolume(0);
                }
            }
        });
    }

    /**
     * Remaining-time label at the bottom left, 25 dp above the display height less the timeline
     * height.
     */
    private void addDurationView() {
        mDurationView = new TextView(mContext);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.convertDpToPixel(mContext, 14));
        mDurationView.setLayoutParams(p);
        mDurationView.setTextColor(Color.parseColor("#FF6E6E"));
        mDurationView.setTextSize(12);
        mDurationView.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams paramsDuration = (MarginLayoutParams) mDurationView.getLayoutParams();
        paramsDuration.topMargin = Integer.parseInt(Hardware.displayHeight(mContext)) - mTimelineView.getHeight() - Util.convertDpToPixel(mContext, 25);
        paramsDuration.leftMargin = Util.convertDpToPixel(mContext, 16);
        addView(mDurationView);
    }

    private void setDuration(int min, int sec) {
        if (mDurationView != null) {
            // Both fields are unpadded %s values, so 1 minute 5 seconds shows as (1:5).
            mDurationView.setText(String.format("Осталось: (%s:%s)", min, sec));
        }
    }

    /**
     * The skip offset is parsed as a time of day in UTC, so getTime() yields its length in
     * milliseconds: "00:00:15" gives 15000. A ParseException keeps the 5-second default.
     */
    private void timer() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        int timeMillis = 5000;
        try {
            timeMillis = (int) sdf.parse(mVASTModel.getSkipOffset()).getTime();
        } catch (ParseException e) {
        }
        new CountDownTimer(timeMillis, 1000) {

            // Integer division truncates, so 4999 ms left shows 4.
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                mCloseButton.setText(String.valueOf(seconds));
            }

            // The close action is attached only here, so the ad cannot be closed before the skip
            // offset runs out.
            public void onFinish() {
                mCloseButton.setText("✕");
                mCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a click-through the close is ignored. Otherwise the player stops,
                        // the polling task is cancelled so no completion follows, and the listener
                        // is told the close was not a completion (false).
                        if (!isClick) {
                            mMediaPlayer.stop();
                            if (mActivityInterstitialAdListener != null) {
                                if (mPlayTask != null) {
                                    mPlayTask.cancel(true);
                                }
                                mActivityInterstitialAdListener.onInterstitialClose(false);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private void setProgress(int progress) {
        if (mTimelineView != null) {
            // The max is reset to 100 on every call, so each value passed is a percentage.
            mTimelineView.setMax(100);
            mTimelineView.setProgress(progress);
        }
    }

    /**
     * Last requested level, 0 or 100; the volume button toggles on this, not on the player.
     */
    int volume = 0;

    /**
     * Maps a 0 to 100 level onto a logarithmic gain of 1 − ln(100 − level) / ln(100), with the log
     * taken as 0 when the level is 100. Level 100 gives 1, level 0 gives 0, level 50 gives about 1
     * − 3.91 / 4.61 ≈ 0.15. The field keeps the requested level; the local float of the same name
     * is the gain.
     */
    private void setVolume(int level) {
        try {
            volume = level;
            level = 100 - level;
            double log1 = level > 0 ? Math.log(level) : 0;
            double log2 = Math.log(100);
            float volume = (float) (1 - log1 / log2);
            // Before preparation there is no player, so the level is only recorded.
            if (mMediaPlayer != null)
                mMediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException ex) {
            Logger.log(VASTVideoView.class.getSimpleName(), ex.getMessage());
        }
    }


    /**
     * Runs the polling loop off the UI thread; each event flag is local, so one task fires every
     * milestone at most once, and it returns true only when the percentage lands exactly on 100.
     */
    private class PlayTask extends AsyncTask<Integer, Integer, Boolean> {

        /**
         * Last published minute and second, kept so the label is rewritten only when the shown
         * value changes.
         */
        int prevSecond = 0;
        int prevMinute = 0;

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean progressOffsetValue = false;
            boolean firstQuartileValue = false;
            boolean midpointValue = false;
            boolean thirdQuartileValue = false;
            boolean completeValue = false;
            try {
                // Minute and second fields of the total. For example, 95000 ms gives min = 1 and
                // sec = 35.
                int sec = mDuration / 1000 % 60;
                int min = mDuration / 60000 % 60;
                // Used only for offset type 1, where it is replaced by the parsed HH:mm:ss offset
                // in seconds, e.g. "00:00:10" gives 10; a bad string throws into the outer catch
                // and ends the task with false.
                int offsetSec = 5;
                if (mProgressOffsetType == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    offsetSec = (int) (sdf.parse(mProgressOffset).getTime() / 1000);
                }
                // Polls with no wait between passes until cancelled or until progress reaches or
                // passes 100; any exception also ends it with false.
                while (!isCancelled()) {
                    int pos = mVideoView.getCurrentPosition();
                    int s = pos / 1000 % 60;
                    int m = pos / 60000 % 60;

                    try {
                        // Borrows a minute when the elapsed seconds pass the total's, e.g. 0:55
                        // left at 40 s of 1:35.
                        publishProgress(min - m - (s > sec ? 1 : 0), (sec - s + 60) % 60);
                    } catch (Exception ex) {
                        Logger.log(VASTVideoView.class.getSimpleName(), ex.getMessage());
                    }

                    // Whole percent from whole seconds: 40000 ms of a 95000 ms video gives 40 ×
                    // 100 / 95 = 42.
                    int progress = (pos / 1000 * 100) / (mDuration / 1000);
                    setProgress(progress);
                    // Type 1 fires the progress URLs once the played seconds reach offsetSec.
                    if(mProgressOffsetType == 1) {
                        if ((pos / 1000) >= offsetSec) {
                            if (!progressOffsetValue) {
                                progressOffsetValue = true;
                                Logger.log(VASTVideoView.class.getSimpleName(), "progress");
                                Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.progress));
                            }
                        }
                    }
                    if(mProgressOffsetType == 2) {
                        // Type 2 compares the percentage against the offset, parsed on every pass;
                        // a non-number throws and ends the task.
                        if (progress >= Integer.parseInt(mProgressOffset)) {
                            if (!progressOffsetValue) {
                                progressOffsetValue = true;
                                Logger.log(VASTVideoView.class.getSimpleName(), "progress");
                                Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.progress));
                            }
                        }
                    }
                    // Progress can jump past several thresholds in one pass, in which case each of
                    // their events fires in that pass, in order.
                    if(progress >= 25) {
                        if(!firstQuartileValue) {
                            firstQuartileValue = true;
                            Logger.log(VASTVideoView.class.getSimpleName(), "firstQuartile");
                            Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.firstQuartile));
                        }
                    }
                    if(progress >= 50) {
                        if(!midpointValue) {
                            midpointValue = true;
                            Logger.log(VASTVideoView.class.getSimpleName(), "midpoint");
                            Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.midpoint));
                        }
                    }
                    if(progress >= 75) {
                        if(!thirdQuartileValue) {
                            thirdQuartileValue = true;
                            Logger.log(VASTVideoView.class.getSimpleName(), "thirdQuartile");
                            Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.thirdQuartile));
                        }
                    }

                    // Tested as 99 or more because the whole-second percentage can skip 99: a 95 s
                    // video goes from 94 × 100 / 95 = 98 straight to 100, and complete still fires
                    // on that pass before the return below.
                    if(progress >= 99)
                    {
                        if(!completeValue) {
                            completeValue = true;
                            Logger.log(VASTVideoView.class.getSimpleName(), "complete");
                            Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.complete));
                        }
                    }

                    // Exactly 100 ends the task with true, which triggers completion in
                    // onPostExecute; above 100 breaks out and returns false, so no completion is
                    // reported.
                    if (progress == 100) {
                        return true;
                    }
                    if (progress > 100) {
                        break;
                    }
                }

            } catch (Exception e) {
                return false;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(values.length > 0) {
                if(values[0] != prevMinute || values[1] != prevSecond) {
                    setDuration(values[0], values[1]);
                    prevMinute = values[0];
                    prevSecond = values[1];
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                if (mVideoView != null) {

                    if (mProgressOffsetType == 4) {
                        Logger.sendVast(mTrackingEventsTypeListHashMap.get(TrackingEventsType.progress));
                    }

                    mVideoView.stopPlayback();
                    deleteFile();
                    Logger.log(VASTVideoView.class.getSimpleName(), "COMPLETE");

                    if (mActivityInterstitialAdListener != null) {
                        mActivityInterstitialAdListener.onInterstitialComplete();
                        cancel(true);
                    }

                }

            }

        }

        /**
         * In this class only the completion path removes the downloaded video; a close or
         * click-through leaves the file in place.
         */
        private void deleteFile() {
            File file = new File(mVASTModel.getVideoPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActivityInterstitialAdListener = null;
    }

    /**
     * Reports a close through the shared listener with true, unlike the close button, which
     * reports false; it does nothing once a detached view has cleared the listener.
     */
    public static void complete() {
        if (mActivityInterstitialAdListener != null) {
            mActivityInterstitialAdListener.onInterstitialClose(true);
        }
    }
}
