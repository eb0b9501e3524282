package io.appstat.sdk.vast.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * One VAST document's Linear ad: impressions, tracking addresses, skip and progress offsets,
 * video clicks and the media file to play.
 */
public class VASTModel {

    private final Document mDocument;
    private final XPath mXPath = XPathFactory.newInstance().newXPath();
    private String mVideoPath = "";

    public VASTModel(Document document) {
        mDocument = document;
    }

    public List<String> getImpressions() {
        return texts("//Impression");
    }

    /**
     * The tracking addresses of each event type; a type the ad does not track has an empty list.
     */
    public HashMap<TrackingEventsType, List<String>> getTrackingUrls() {
        HashMap<TrackingEventsType, List<String>> urls = new HashMap<>();
        for (TrackingEventsType type : TrackingEventsType.values()) {
            urls.put(type, texts("//Linear/TrackingEvents/Tracking[@event='" + type.name() + "']"));
        }
        return urls;
    }

    /**
     * The progress event's offset: a time (HH:mm:ss) or a percentage given as a plain integer.
     */
    public String getProgressOffset() {
        return progressOffset().replace("%", "").trim();
    }

    /**
     * 1 time offset, 2 percentage, 3 at start, 4 at end, 5 none.
     */
    public int getProgressOffsetType() {
        String offset = progressOffset().trim();
        if (offset.isEmpty()) {
            return 5;
        }
        if (offset.endsWith("%")) {
            String percent = getProgressOffset();
            return percent.equals("0") ? 3 : percent.equals("100") ? 4 : 2;
        }
        return offset.matches("0*:?0*:?0*(\\.0*)?") ? 3 : 1;
    }

    public String getSkipOffset() {
        return string("//Linear/@skipoffset");
    }

    public VideoClicks getVideoClicks() {
        String clickThrough = string("//Linear/VideoClicks/ClickThrough").trim();
        return new VideoClicks(clickThrough.isEmpty() ? null : clickThrough);
    }

    /**
     * The first MP4 media file, or the first media file when none is MP4.
     */
    public String getPickedMediaFileURL() {
        String mp4 = string("//MediaFile[@type='video/mp4']").trim();
        return mp4.isEmpty() ? string("//MediaFile").trim() : mp4;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    private String progressOffset() {
        return string("//Linear/TrackingEvents/Tracking[@event='progress']/@offset");
    }

    private String string(String expression) {
        try {
            return mXPath.evaluate(expression, mDocument);
        } catch (Exception e) {
            return "";
        }
    }

    private List<String> texts(String expression) {
        List<String> texts = new ArrayList<>();
        try {
            NodeList nodes = (NodeList) mXPath.evaluate(expression, mDocument, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                String text = ((Element) nodes.item(i)).getTextContent().trim();
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        } catch (Exception ignored) {
        }
        return texts;
    }
}
