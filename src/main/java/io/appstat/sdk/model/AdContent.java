/*
 * Mutable holder for one ad: an int type code from AdType, a link, video and banner sources,
 * tracking strings for show, click, close and the 25/50/75/100 percent milestones, a video path
 * and a Bitmap. Every String field starts as "" rather than null, so a getter returns "" until its
 * setter runs, and the Bitmap starts null. Setters store values as given without checks. No method
 * derives one field from another.
 */
package io.appstat.sdk.model;

import android.graphics.Bitmap;

public class AdContent {

    /**
     * Starts at AdType.UNKNOWN (-1), and setType accepts any int, not only the codes declared in
     * AdType.
     */
    private int mType = AdType.UNKNOWN;

    private String mLink = "";
    private String mVideoSrc = "";
    private String mBannerSrc = "";

    private String mShow = "";
    private String mClick = "";
    private String mClose = "";

    private String m25Percent = "";
    private String m50Percent = "";
    private String m75Percent = "";
    private String m100Percent = "";

    /**
     * Set independently of mVideoSrc, and nothing here derives one from the other, so a filled
     * source with an empty path is a valid state.
     */
    private String mVideoPath = "";

    /**
     * This is the only field that starts null rather than "", so callers must check it before use.
     */
    private Bitmap mBitmap = null;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    public String getVideoSrc() {
        return mVideoSrc;
    }

    public void setVideoSrc(String mVideoSrc) {
        this.mVideoSrc = mVideoSrc;
    }

    public String getBannerSrc() {
        return mBannerSrc;
    }

    public void setBannerSrc(String mBannerSrc) {
        this.mBannerSrc = mBannerSrc;
    }

    public String getShow() {
        return mShow;
    }

    public void setShow(String mShow) {
        this.mShow = mShow;
    }

    public String getClick() {
        return mClick;
    }

    public void setClick(String mClick) {
        this.mClick = mClick;
    }

    public String getClose() {
        return mClose;
    }

    public void setClose(String mClose) {
        this.mClose = mClose;
    }

    public String get25Percent() {
        return m25Percent;
    }

    public void set25Percent(String m25Percent) {
        this.m25Percent = m25Percent;
    }

    public String get50Percent() {
        return m50Percent;
    }

    public void set50Percent(String m50Percent) {
        this.m50Percent = m50Percent;
    }

    public String get75Percent() {
        return m75Percent;
    }

    public void set75Percent(String m75Percent) {
        this.m75Percent = m75Percent;
    }

    public String get100Percent() {
        return m100Percent;
    }

    public void set100Percent(String m100Percent) {
        this.m100Percent = m100Percent;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    @Override
    public String toString() {
        // Includes only the six event strings, not type, link, sources, video path or bitmap, so
        // this output cannot tell two ads apart when their tracking strings match.
        return "AdContent{" +
                "mShow='" + mShow + '\'' +
                ", mClick='" + mClick + '\'' +
                ", mClose='" + mClose + '\'' +
                ", m25Percent='" + m25Percent + '\'' +
                ", m50Percent='" + m50Percent + '\'' +
                ", m75Percent='" + m75Percent + '\'' +
                ", m100Percent='" + m100Percent + '\'' +
                '}';
    }
}
