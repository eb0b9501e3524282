/*
 * Named ad-format constants: strings for source kinds and for the video, promo and unknown
 * subtypes, and int codes for content layouts.
 */
package io.appstat.sdk.model;

public class AdType {

    public static final String IN = "IN";
    public static final String HTML = "HTML";
    public static final String VAST = "VAST";

    public static final String MT = "MT";

    public static final String VIDEO_MT = "video";
    public static final String PROMO_MT = "promo";
    public static final String UNKNOWN_MT = "unknown";

    /**
     * Negative, so it stays distinct from the layout codes 0 to 3 below; AdContent uses it as its
     * default type.
     */
    public static final int UNKNOWN = -1;

    public static final int BANNER = 0;
    public static final int VIDEO = 1;
    public static final int TV_BANNER = 2;
    public static final int TV_VIDEO = 3;
}
