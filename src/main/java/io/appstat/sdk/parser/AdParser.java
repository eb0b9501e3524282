package io.appstat.sdk.parser;

import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdContentHTML;
import io.appstat.sdk.model.AdContentMT;
import io.appstat.sdk.model.AdType;
import io.appstat.sdk.vast.VASTErrors;
import io.appstat.sdk.vast.model.VASTModel;
import io.appstat.sdk.vast.processor.VASTProcessor;

import org.json.JSONObject;

/**
 * Turns the ad server's answers into models. Keys are the model fields' names without their "m"
 * prefix; each method returns null where the answer lacks what the ad needs.
 */
public class AdParser {

    /**
     * An IN banner needs its banner address.
     */
    public static AdContent parseBanner(JSONObject json) {
        AdContent adContent = parseIN(json);
        adContent.setType(AdType.BANNER);
        return adContent.getBannerSrc().isEmpty() ? null : adContent;
    }

    /**
     * An IN video needs its video address; the banner address may be empty.
     */
    public static AdContent parseVideo(JSONObject json) {
        AdContent adContent = parseIN(json);
        adContent.setType(AdType.VIDEO);
        return adContent.getVideoSrc().isEmpty() ? null : adContent;
    }

    /**
     * An MT promo needs its icon and image addresses.
     */
    public static AdContentMT parseBannerMT(JSONObject banner) {
        AdContentMT adContentMT = parseMT(banner);
        adContentMT.setType(AdType.PROMO_MT);
        return adContentMT.getIconLink().isEmpty() || adContentMT.getImageLink().isEmpty() ? null : adContentMT;
    }

    /**
     * An MT video needs its video address; the image address, its preview, may be empty.
     */
    public static AdContentMT parseVideoMT(JSONObject banner) {
        AdContentMT adContentMT = parseMT(banner);
        adContentMT.setType(AdType.VIDEO_MT);
        return adContentMT.getVideoSrc().isEmpty() ? null : adContentMT;
    }

    public static AdContentHTML parseHTML(JSONObject json) {
        AdContentHTML adContentHTML = new AdContentHTML();
        adContentHTML.setHTML(json.optString("html", ""));
        adContentHTML.setEventShow(json.optString("eventShow", ""));
        adContentHTML.setEventClick(json.optString("eventClick", ""));
        adContentHTML.setEventClose(json.optString("eventClose", ""));
        return adContentHTML.getHTML().isEmpty() ? null : adContentHTML;
    }

    /**
     * A VAST ad needs XML that parses and a media file to play.
     */
    public static VASTModel parseVAST(String xml) {
        VASTProcessor processor = new VASTProcessor();
        if (processor.process(xml) != VASTErrors.ERROR_NONE) {
            return null;
        }
        VASTModel vastModel = processor.getVastModels().get(0);
        return vastModel.getPickedMediaFileURL().isEmpty() ? null : vastModel;
    }

    private static AdContent parseIN(JSONObject json) {
        AdContent adContent = new AdContent();
        adContent.setLink(json.optString("link", ""));
        adContent.setVideoSrc(json.optString("videoSrc", ""));
        adContent.setBannerSrc(json.optString("bannerSrc", ""));
        adContent.setShow(json.optString("show", ""));
        adContent.setClick(json.optString("click", ""));
        adContent.setClose(json.optString("close", ""));
        adContent.set25Percent(json.optString("25Percent", ""));
        adContent.set50Percent(json.optString("50Percent", ""));
        adContent.set75Percent(json.optString("75Percent", ""));
        adContent.set100Percent(json.optString("100Percent", ""));
        return adContent;
    }

    private static AdContentMT parseMT(JSONObject json) {
        AdContentMT adContentMT = new AdContentMT();
        adContentMT.setTitle(json.optString("title", ""));
        adContentMT.setDescription(json.optString("description", ""));
        adContentMT.setAgeRestrictions(json.optString("ageRestrictions", ""));
        adContentMT.setRating(json.optString("rating", ""));
        adContentMT.setVotes(json.optInt("votes", 0));
        adContentMT.setCtaText(json.optString("ctaText", ""));
        adContentMT.setNavigationType(json.optString("navigationType", ""));
        adContentMT.setCategory(json.optString("category", ""));
        adContentMT.setIconLink(json.optString("iconLink", ""));
        adContentMT.setImageLink(json.optString("imageLink", ""));
        adContentMT.setTrackingLink(json.optString("trackingLink", ""));
        adContentMT.setPlaybackStarted(json.optString("playbackStarted", ""));
        adContentMT.setAllowCloseDelay(json.optInt("allowCloseDelay", 0));
        adContentMT.setCloseActionText(json.optString("closeActionText", ""));
        adContentMT.setReplayActionText(json.optString("replayActionText", ""));
        adContentMT.setVideoSrc(json.optString("videoSrc", ""));
        adContentMT.setPlaybackStartedVideoOne(json.optString("playbackStartedVideoOne", ""));
        adContentMT.setPlaybackStartedVideoTwo(json.optString("playbackStartedVideoTwo", ""));
        adContentMT.setPlaybackPaused(json.optString("playbackPaused", ""));
        adContentMT.setPlaybackCompleted(json.optString("playbackCompleted", ""));
        adContentMT.setPlayheadReachedValue25(json.optString("playheadReachedValue25", ""));
        adContentMT.setPlayheadReachedValue50(json.optString("playheadReachedValue50", ""));
        adContentMT.setPlayheadReachedValue75(json.optString("playheadReachedValue75", ""));
        adContentMT.setPlayheadReachedValue100(json.optString("playheadReachedValue100", ""));
        adContentMT.setVolumeOff(json.optString("volumeOff", ""));
        adContentMT.setVolumeOn(json.optString("volumeOn", ""));
        return adContentMT;
    }
}
