/*
 * Mutable holder for one ad record with many optional parts: root identifiers, native text and
 * rating, app and link targets, an icon and an image each kept as both a source link and a Bitmap,
 * close rules, a video source and local path, and tracking strings for playback, playhead
 * milestones, closing and volume changes. Every String starts as "" and both Bitmaps start null.
 * Setters store whatever they receive without checks, and no method reads one field to compute
 * another, so whoever fills the object must keep paired fields consistent.
 */
package io.appstat.sdk.model;

import android.graphics.Bitmap;

public class AdContentMT {

    /**
     * Two public string values declared for comparison; no member of this class reads them.
     */
    public static final String STORE = "store";
    public static final String WEB = "web";

    //AD ROOT

    private String mType = "";
    private String mBannerID = "";

    // NATIVE

    private String mTitle = "";
    /**
     * Native text is stored verbatim, and an ad that lacks it keeps "" in these fields.
     */
    private String mDescription = "";
    private String mAgeRestrictions = "";
    /**
     * The rating is held as text while the vote count is an int starting at 0; no parsing or
     * conversion happens in this class.
     */
    private String mRating = "";
    private int mVotes = 0;
    private String mUrlTypes = "";
    private String mCtaText = "";
    private String mNavigationType = "";

    // APP

    private String mBundleId = "";
    private String mCategory = "";

    // LINK
    private String mLanding = "";
    private String mDomain = "";

    /**
     * The icon and the image each pair a link with a Bitmap. Setting a link neither loads nor
     * clears its Bitmap, so the two must be set separately and can disagree.
     */
    private String mIconLink = "";
    private Bitmap mIcon = null;

    private String mImageLink = "";
    private Bitmap mImage = null;

    /**
     * isAllowClose returns true unless setAllowClose(false) has been called.
     */
    private boolean mAllowClose = true;

    /**
     * Kept apart from the event strings below, which this class never combines with it.
     */
    private String mTrackingLink = "";
    // SHOW
    private String mPlaybackStarted = "";
    // CLICK
    private String mClick = "";

    /**
     * Starts at 0, with no unit or range enforced, so a negative value is stored as given.
     */
    private int mAllowCloseDelay = 0;

    /**
     * Labels for the close and replay actions, "" until set.
     */
    private String mCloseActionText = "";
    private String mReplayActionText = "";

    /**
     * mVideoSrc and mVideoPath are independent: setting one leaves the other unchanged.
     */
    private String mVideoSrc = "";
    private String mVideoPath = "";

    // START
    private String mPlaybackStartedVideoOne = "";
    /**
     * Two more playback-start strings besides mPlaybackStarted; all three are set and read
     * independently.
     */
    private String mPlaybackStartedVideoTwo = "";

    /**
     * Pause and resume each have their own string, and nothing here pairs or counts them.
     */
    private String mPlaybackPaused = "";
    private String mPlaybackResumed = "";

    private String mPlaybackCompleted = "";

    /**
     * One string for each playhead threshold: 10, 25, 50, 75 and 100. AdContent has no counterpart
     * for 10.
     */
    private String mPlayheadReachedValue10 = "";
    private String mPlayheadReachedValue25 = "";
    private String mPlayheadReachedValue50 = "";
    private String mPlayheadReachedValue75 = "";
    private String mPlayheadReachedValue100 = "";

    // CLOSED_BY_USER
    private String mClosedByUser = "";
    /**
     * One string for each direction of a volume change, set independently.
     */
    private String mVolumeOff = "";
    private String mVolumeOn = "";

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getBannerID() {
        return mBannerID;
    }

    public void setBannerID(String mBannerID) {
        this.mBannerID = mBannerID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getAgeRestrictions() {
        return mAgeRestrictions;
    }

    public void setAgeRestrictions(String mAgeRestrictions) {
        this.mAgeRestrictions = mAgeRestrictions;
    }

    public String getRating() {
        return mRating;
    }

    public void setRating(String mRating) {
        this.mRating = mRating;
    }

    public int getVotes() {
        return mVotes;
    }

    /**
     * Accepts any int, including negatives; no clamping is applied.
     */
    public void setVotes(int mVotes) {
        this.mVotes = mVotes;
    }

    public String getUrlTypes() {
        return mUrlTypes;
    }

    public void setUrlTypes(String mUrlTypes) {
        this.mUrlTypes = mUrlTypes;
    }

    public String getCtaText() {
        return mCtaText;
    }

    public void setCtaText(String mCtaText) {
        this.mCtaText = mCtaText;
    }

    public String getNavigationType() {
        return mNavigationType;
    }

    public void setNavigationType(String mNavigationType) {
        this.mNavigationType = mNavigationType;
    }

    public String getBundleId() {
        return mBundleId;
    }

    public void setBundleId(String mBundleId) {
        this.mBundleId = mBundleId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getLanding() {
        return mLanding;
    }

    public void setLanding(String mLanding) {
        this.mLanding = mLanding;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public String getIconLink() {
        return mIconLink;
    }

    public void setIconLink(String mIconLink) {
        this.mIconLink = mIconLink;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    /**
     * Stores the reference as given, so passing null clears the icon while mIconLink keeps its
     * value.
     */
    public void setIcon(Bitmap mIcon) {
        this.mIcon = mIcon;
    }

    public String getImageLink() {
        return mImageLink;
    }

    public void setImageLink(String mImageLink) {
        this.mImageLink = mImageLink;
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Stores the reference as given, so passing null clears the image while mImageLink keeps its
     * value.
     */
    public void setImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    public boolean isAllowClose() {
        return mAllowClose;
    }

    public void setAllowClose(boolean mAllowClose) {
        this.mAllowClose = mAllowClose;
    }

    public String getTrackingLink() {
        return mTrackingLink;
    }

    public void setTrackingLink(String mTrackingLink) {
        this.mTrackingLink = mTrackingLink;
    }

    public String getPlaybackStarted() {
        return mPlaybackStarted;
    }

    public void setPlaybackStarted(String mPlaybackStarted) {
        this.mPlaybackStarted = mPlaybackStarted;
    }

    public String getClick() {
        return mClick;
    }

    public void setClick(String mClick) {
        this.mClick = mClick;
    }

    public int getAllowCloseDelay() {
        return mAllowCloseDelay;
    }

    /**
     * No validation is done, so a caller passing a negative delay gets that value back from
     * getAllowCloseDelay.
     */
    public void setAllowCloseDelay(int mAllowCloseDelay) {
        this.mAllowCloseDelay = mAllowCloseDelay;
    }

    public String getCloseActionText() {
        return mCloseActionText;
    }

    public void setCloseActionText(String mCloseActionText) {
        this.mCloseActionText = mCloseActionText;
    }

    public String getReplayActionText() {
        return mReplayActionText;
    }

    public void setReplayActionText(String mReplayActionText) {
        this.mReplayActionText = mReplayActionText;
    }

    public String getVideoSrc() {
        return mVideoSrc;
    }

    public void setVideoSrc(String mVideoSrc) {
        this.mVideoSrc = mVideoSrc;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    public String getPlaybackStartedVideoOne() {
        return mPlaybackStartedVideoOne;
    }

    public void setPlaybackStartedVideoOne(String mPlaybackStartedVideoOne) {
        this.mPlaybackStartedVideoOne = mPlaybackStartedVideoOne;
    }

    public String getPlaybackStartedVideoTwo() {
        return mPlaybackStartedVideoTwo;
    }

    public void setPlaybackStartedVideoTwo(String mPlaybackStartedVideoTwo) {
        this.mPlaybackStartedVideoTwo = mPlaybackStartedVideoTwo;
    }

    public String getPlaybackPaused() {
        return mPlaybackPaused;
    }

    public void setPlaybackPaused(String mPlaybackPaused) {
        this.mPlaybackPaused = mPlaybackPaused;
    }

    public String getPlaybackResumed() {
        return mPlaybackResumed;
    }

    public void setPlaybackResumed(String mPlaybackResumed) {
        this.mPlaybackResumed = mPlaybackResumed;
    }

    public String getPlaybackCompleted() {
        return mPlaybackCompleted;
    }

    public void setPlaybackCompleted(String mPlaybackCompleted) {
        this.mPlaybackCompleted = mPlaybackCompleted;
    }

    public String getPlayheadReachedValue10() {
        return mPlayheadReachedValue10;
    }

    public void setPlayheadReachedValue10(String mPlayheadReachedValue10) {
        this.mPlayheadReachedValue10 = mPlayheadReachedValue10;
    }

    public String getPlayheadReachedValue25() {
        return mPlayheadReachedValue25;
    }

    public void setPlayheadReachedValue25(String mPlayheadReachedValue25) {
        this.mPlayheadReachedValue25 = mPlayheadReachedValue25;
    }

    public String getPlayheadReachedValue50() {
        return mPlayheadReachedValue50;
    }

    public void setPlayheadReachedValue50(String mPlayheadReachedValue50) {
        this.mPlayheadReachedValue50 = mPlayheadReachedValue50;
    }

    public String getPlayheadReachedValue75() {
        return mPlayheadReachedValue75;
    }

    public void setPlayheadReachedValue75(String mPlayheadReachedValue75) {
        this.mPlayheadReachedValue75 = mPlayheadReachedValue75;
    }

    public String getPlayheadReachedValue100() {
        return mPlayheadReachedValue100;
    }

    public void setPlayheadReachedValue100(String mPlayheadReachedValue100) {
        this.mPlayheadReachedValue100 = mPlayheadReachedValue100;
    }

    public String getClosedByUser() {
        return mClosedByUser;
    }

    public void setClosedByUser(String mClosedByUser) {
        this.mClosedByUser = mClosedByUser;
    }

    public String getVolumeOff() {
        return mVolumeOff;
    }

    public void setVolumeOff(String mVolumeOff) {
        this.mVolumeOff = mVolumeOff;
    }

    /**
     * Returns "" if setVolumeOn was never called, and null only if null was stored.
     */
    public String getVolumeOn() {
        return mVolumeOn;
    }

    public void setVolumeOn(String mVolumeOn) {
        this.mVolumeOn = mVolumeOn;
    }
}
