package io.appstat.sdk.vast.model;

/**
 * The Linear ad's video clicks.
 */
public class VideoClicks {

    private final String mClickThrough;

    VideoClicks(String clickThrough) {
        mClickThrough = clickThrough;
    }

    /**
     * The click-through address, null when the ad has none.
     */
    public String getClickThrough() {
        return mClickThrough;
    }
}
