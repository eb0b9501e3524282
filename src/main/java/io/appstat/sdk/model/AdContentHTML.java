/*
 * Holds an HTML ad's markup and three event strings for show, click and close. Each starts as ""
 * and is stored unchanged by its setter, so a getter returns null only if null was passed in.
 */
package io.appstat.sdk.model;

public class AdContentHTML {

    /**
     * The markup is kept as one String, and nothing here parses or checks it.
     */
    private String mHTML = "";

    private String mEventShow = "";
    private String mEventClick = "";
    private String mEventClose = "";

    public String getHTML() {
        return mHTML;
    }

    public void setHTML(String mHTML) {
        this.mHTML = mHTML;
    }

    public String getEventShow() {
        return mEventShow;
    }

    public void setEventShow(String mEventShow) {
        this.mEventShow = mEventShow;
    }

    public String getEventClick() {
        return mEventClick;
    }

    public void setEventClick(String mEventClick) {
        this.mEventClick = mEventClick;
    }

    public String getEventClose() {
        return mEventClose;
    }

    public void setEventClose(String mEventClose) {
        this.mEventClose = mEventClose;
    }

}
