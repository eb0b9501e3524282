/*
 * Loads one advert description through AdLoadClient and dispatches on its "advertType" field to
 * the matching AdParser method. It then downloads the assets that advert needs before reporting
 * success. Success reaches the registered AdLoaderClientListener through onLoad once the content
 * model and its files or bitmaps are ready, and failures reach it through onError with a code
 * naming the failed step. Parsed models and the advert type live in static fields, so every
 * instance shares them and they are read afterwards through the static getters. The listener must
 * be set before load() for results to be delivered.
 */
package io.appstat.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;

import io.appstat.sdk.download.DownloadBanner;
import io.appstat.sdk.download.DownloadBannerMT;
import io.appstat.sdk.download.DownloadVideo;
import io.appstat.sdk.listener.AdLoadClientListener;
import io.appstat.sdk.listener.AdLoaderClientListener;
import io.appstat.sdk.listener.BannerLoaderInterface;
import io.appstat.sdk.listener.PromoLoaderInterface;
import io.appstat.sdk.listener.VideoLoaderInterface;
import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdContentHTML;
import io.appstat.sdk.model.AdContentMT;
import io.appstat.sdk.model.AdType;
import io.appstat.sdk.model.Error;
import io.appstat.sdk.parser.AdParser;
import io.appstat.sdk.util.Logger;
import io.appstat.sdk.vast.model.VASTModel;
import io.appstat.sdk.view.InterstitialView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoaderClient {

    /**
     * Handed to AdLoadClient and to each DownloadVideo created by the download steps.
     */
    private Context mContext;

    /**
     * Stays null until setAdLoaderClientListener is called; every report is guarded by a null
     * check, so results of a load with no listener are dropped.
     */
    private AdLoaderClientListener mAdLoaderClientListener = null;
    /**
     * A load overwrites only the field for the kind it parsed, and the other fields keep what an
     * earlier load left. mAdvertType tells which kind the last parse filled.
     */
    private static AdContent mAdContent;
    private static AdContentMT mAdContentMT;
    private static AdContentHTML mAdContentHTML;
    /**
     * Empty until a parse method runs. It is set to AdType.IN, MT, VAST or HTML before the content
     * is parsed or downloaded, so it can name a kind whose load later failed.
     */
    private static String mAdvertType = "";
    private static VASTModel mVASTModel;


    public AdLoaderClient(Context context) {
        mContext = context;
    }

    /**
     *
     * Sets adLoaderClientListener
     * @param adLoaderClientListener listener
     */
    public void setAdLoaderClientListener(AdLoaderClientListener adLoaderClientListener) {
        // Replaces any earlier listener; callbacks of a load already in flight read this field
        // when they fire, so they report to the new listener.
        mAdLoaderClientListener = adLoaderClientListener;
    }

    /**
     * Loads advert data
     *
     */
    public void load() {
        // Each call starts its own AdLoadClient. Results land in the shared static fields, so
        // overlapping loads overwrite one another's content.
        new AdLoadClient(mContext, new AdLoadClientListener() {
            @Override
            public void onAdLoad(JSONObject jsonObject) {

                // A missing, empty or other "advertType" is reported as an unknown advert type.
                if (!jsonObject.optString("advertType","").equals("")) {
                    switch (jsonObject.optString("advertType","")) {
                        case AdType.IN:
                            // An IN advert needs a numeric "type". optInt returns AdType.UNKNOWN
                            // when that key is missing or not a number, and that case is reported
                            // here instead of reaching parse().
                            if (jsonObject.optInt("type", AdType.UNKNOWN) != AdType.UNKNOWN) {
                                parse(jsonObject);
                            } else if (mAdLoaderClientListener != null)
                                mAdLoaderClientListener.onError(new Error("ERROR_IN_UNKNOWN_TYPE"));
                            break;
                        case AdType.MT:
                            try {
                                // The org.json getters throw JSONException when "fullscreen" or
                                // "banners" is missing or the array is empty, so those cases reach
                                // the catch below with the same error code.
                                if (jsonObject.getJSONObject("fullscreen") != null) {

                                    // Only the first banner of the fullscreen section is parsed;
                                    // any further entries are ignored.
                                    JSONObject bannerObj = jsonObject.getJSONObject("fullscreen").getJSONArray("banners").getJSONObject(0);
                                    parseMT(bannerObj);
                                } else if (mAdLoaderClientListener != null)
                                    mAdLoaderClientListener.onError(new Error("ERROR_INVALID_MT_JSON"));

                            }
                            catch (JSONException e) {
                                if (mAdLoaderClientListener != null)
                                    mAdLoaderClientListener.onError(new Error("ERROR_INVALID_MT_JSON"));
                            }
                            break;
                        case AdType.VAST:
                            // The null fallback tells a missing "xml" key apart from a present
                            // one, and the second call then reads the same string.
                            if (jsonObject.optString("xml", null) != null)
                                parseVAST(jsonObject.optString("xml"));
                            else if (mAdLoaderClientListener != null)
                                mAdLoaderClientListener.onError(new Error("INVALID_VAST_ADVERT"));
                            break;
                        case AdType.HTML:
                            if (jsonObject.optString("html", null) != null) {
                                parseHTML(jsonObject);
                            } else {
                                if (mAdLoaderClientListener != null)
                                    mAdLoaderClientListener.onError(new Error("ERROR_HTML_ADVERT"));
                            }
                            break;
                        default:
                            if (mAdLoaderClientListener != null)
                                mAdLoaderClientListener.onError(new Error("ERROR_UNKNOWN_ADVERT_TYPE"));
                    }
                } else {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_UNKNOWN_ADVERT_TYPE"));
                }
            }

            @Override
            public void onError(Error error) {
                // The error is forwarded as a new Error carrying only the original message text.
                if (mAdLoaderClientListener != null)
                    mAdLoaderClientListener.onError(new Error(error.getMessage()));
                Logger.log(AdLoaderClient.class.getSimpleName(), "Error loading ad");
            }
        });
    }

    /**
     * Handles IN adverts, where "type" picks banner or video and each is parsed into an AdContent
     * before its download starts. For example, a type equal to AdType.VIDEO goes to
     * AdParser.parseVideo and then getVideo(), while a type that is neither BANNER nor VIDEO ends
     * in ERROR_IN_UNKNOWN_TYPE.
     */
    private void parse(JSONObject jsonObject) {
        // Stays UNKNOWN for a null object, which then takes the final error branch.
        int type = AdType.UNKNOWN;
        if (jsonObject != null) {
            type = jsonObject.optInt("type", AdType.UNKNOWN);
            mAdvertType = AdType.IN;
        }

        if (type == AdType.BANNER){

            AdContent adContent = AdParser.parseBanner(jsonObject);
            if (adContent != null) {
                // Must be stored before getBanner(), which reads mAdContent rather than taking a
                // parameter.
                mAdContent = adContent;
                getBanner();
            } else {
                if (mAdLoaderClientListener != null)
                    mAdLoaderClientListener.onError(new Error("ERROR_IN_PARSE_BANNER"));
                Logger.log(AdLoaderClient.class.getSimpleName(), "DownloadBanner ad content is null");
            }

        } else if (type == AdType.VIDEO) {

            AdContent adContent = AdParser.parseVideo(jsonObject);
            if (adContent != null) {
                mAdContent = adContent;
                getVideo();
            } else {
                if (mAdLoaderClientListener != null)
                    mAdLoaderClientListener.onError(new Error("ERROR_IN_PARSE_VIDEO"));
                Logger.log(AdLoaderClient.class.getSimpleName(), "DownloadVideo ad content is null");
            }

        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_IN_UNKNOWN_TYPE"));
            Logger.log(AdLoaderClient.class.getSimpleName(), "Unknown advertising type");
        }
    }

    /**
     * Handles a single MT banner object: a "video" key marks a video advert, and anything else is
     * treated as a promo with an icon and an image.
     */
    private void parseMT(JSONObject jsonObject) {
        // UNKNOWN_MT survives only for a null object; load() never passes null here, because
        // getJSONObject either returns an object or throws.
        String type = AdType.UNKNOWN_MT;
        if (jsonObject != null) {
            type = jsonObject.has("video") ? AdType.VIDEO_MT : AdType.PROMO_MT;
            mAdvertType = AdType.MT;
        }

        switch (type) {

            case AdType.PROMO_MT: {
                AdContentMT adContentMT = AdParser.parseBannerMT(jsonObject);
                if (adContentMT != null) {
                    // Stored first because getPromo() and getVideoMT() read mAdContentMT instead
                    // of a parameter.
                    mAdContentMT = adContentMT;
                    getPromo();
                } else {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_MT_PARSE_BANNER"));
                    Logger.log(AdLoaderClient.class.getSimpleName(), "DownloadBanner myTarget promo ad content is null");
                }
                break;
            }

            case AdType.VIDEO_MT: {
                AdContentMT adContentMT = AdParser.parseVideoMT(jsonObject);
                if (adContentMT != null) {
                    mAdContentMT = adContentMT;
                    getVideoMT();
                } else {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_MT_PARSE_VIDEO"));
                    Logger.log(AdLoaderClient.class.getSimpleName(), "DownloadBanner myTarget video ad content is null");
                }
                break;
            }

            default:
                if (mAdLoaderClientListener != null)
                    mAdLoaderClientListener.onError(new Error("ERROR_MT_UNKNOWN_TYPE"));
                Logger.log(AdLoaderClient.class.getSimpleName(), "Unknown mytarget advertising type");
                break;
        }
    }

    /**
     * mAdvertType becomes VAST only for a non-null string. The parsed VASTModel is kept in
     * mVASTModel before its picked media file is downloaded.
     */
    private void parseVAST(String xml) {
        if (xml != null) mAdvertType = AdType.VAST;

        VASTModel vastAdContent = AdParser.parseVAST(xml);
        if (vastAdContent != null) {
            mVASTModel = vastAdContent;
            getVASTVideo();
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_VAST_PARSE"));
            Logger.log(AdLoaderClient.class.getSimpleName(), "VAST ad content is null");
        }
    }

    /**
     * HTML adverts need no download, so onLoad is reported right after AdParser.parseHTML stores
     * its result.
     */
    private void parseHTML(JSONObject jsonObject) {
        if (jsonObject != null) {
            mAdvertType = AdType.HTML;
            mAdContentHTML = AdParser.parseHTML(jsonObject);
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onLoad();
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_HTML_AD"));
        }
    }

    /**
     * Downloads the video at getVideoSrc() and stores the returned local path in mAdContent. A
     * non-empty banner source chains into getBanner(), whose completion reports onLoad; otherwise
     * onLoad is reported here.
     */
    private void getVideo() {
        if (mAdContent != null) {
            new DownloadVideo(mContext, mAdContent.getVideoSrc()).setVideoLoaderInterface(new VideoLoaderInterface() {
                @Override
                public void onLoad(String path) {
                    mAdContent.setVideoPath(path);
                    // An empty banner source, as in a video-only advert, skips the image download.
                    if (!mAdContent.getBannerSrc().equals("")) {
                        getBanner();
                    } else {
                        if (mAdLoaderClientListener != null)
                            mAdLoaderClientListener.onLoad();
                    }
                }

                @Override
                public void onError() {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_IN_VIDEO_DOWNLOAD"));
                }
            });
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_IN_VIDEO_DOWNLOAD"));
            Logger.log(InterstitialView.class.getSimpleName(), "DownloadVideo ad content is null");
        }
    }

    /**
     * Fetches the bitmap at getBannerSrc() into mAdContent. It is reached directly for banner
     * adverts and after the video download for video adverts that also have a banner.
     */
    private void getBanner() {
        if (mAdContent != null) {
            new DownloadBanner(mAdContent.getBannerSrc()).setBannerLoaderInterface(new BannerLoaderInterface() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    mAdContent.setBitmap(bitmap);
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onLoad();
                }

                @Override
                public void onError(String message) {
                    // The message from DownloadBanner is dropped; the listener only sees the fixed
                    // code.
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_IN_BANNER_DOWNLOAD"));
                }
            });
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_IN_BANNER_DOWNLOAD"));
            Logger.log(InterstitialView.class.getSimpleName(), "DownloadBanner ad content is null");
        }
    }

    /**
     * Loads the icon and image links together through DownloadBannerMT. A null bitmap for either
     * leaves that field of mAdContentMT unchanged but still ends in onLoad.
     */
    private void getPromo() {

        // With mAdContentMT null, this method returns without calling the listener.
        if (mAdContentMT != null) {
            new DownloadBannerMT(mAdContentMT.getIconLink(), mAdContentMT.getImageLink()).setPromoLoaderInterface(new PromoLoaderInterface() {
                @Override
                public void onLoad(Bitmap iconBitmap, Bitmap imageBitmap) {
                    if (iconBitmap != null)
                        mAdContentMT.setIcon(iconBitmap);
                    if (imageBitmap != null)
                        mAdContentMT.setImage(imageBitmap);
                    if (mAdLoaderClientListener != null) {
                        mAdLoaderClientListener.onLoad();
                    }
                }

                @Override
                public void onError(Error error) {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_MT_BANNER_DOWNLOAD"));
                    Logger.log(InterstitialView.class.getSimpleName(), "DownloadBanner mytarget ad content is null");
                }
            });
        }

    }

    /**
     * Downloads the MT video and stores its path. It then fetches the image link as a preview when
     * one is present; with an empty image link, onLoad is reported directly.
     */
    private void getVideoMT() {
        if (mAdContentMT != null) {
            new DownloadVideo(mContext, mAdContentMT.getVideoSrc()).setVideoLoaderInterface(new VideoLoaderInterface() {
                @Override
                public void onLoad(String path) {
                    mAdContentMT.setVideoPath(path);
                    if (!mAdContentMT.getImageLink().isEmpty())
                        getVideoPreview();
                    else if (mAdLoaderClientListener != null) {
                        mAdLoaderClientListener.onLoad();
                    }
                }

                @Override
                public void onError() {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_MT_VIDEO_DOWNLOAD"));

                }
            });
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_MT_VIDEO_DOWNLOAD"));
            Logger.log(InterstitialView.class.getSimpleName(), "DownloadBanner ad content is null");
        }
    }

    /**
     * Fetches getImageLink() as the video preview bitmap and sets it as mAdContentMT's image
     * before reporting onLoad.
     */
    private void getVideoPreview() {
        if (mAdContentMT != null) {
            new DownloadBanner(mAdContentMT.getImageLink()).setBannerLoaderInterface(new BannerLoaderInterface() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    mAdContentMT.setImage(bitmap);
                    if (mAdLoaderClientListener != null) {
                        mAdLoaderClientListener.onLoad();
                    }
                }

                @Override
                public void onError(String message) {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_MT_PREVIEW_DOWNLOAD"));
                }
            });
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_MT_PREVIEW_DOWNLOAD"));
            Logger.log(InterstitialView.class.getSimpleName(), "DownloadBanner ad content is null");
        }
    }

    /**
     * Downloads the media file URL chosen in the VASTModel and stores the local path back into the
     * same model.
     */
    private void getVASTVideo() {
        if (mVASTModel != null) {
            new DownloadVideo(mContext, mVASTModel.getPickedMediaFileURL()).setVideoLoaderInterface(new VideoLoaderInterface() {
                @Override
                public void onLoad(String path) {
                    mVASTModel.setVideoPath(path);
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onLoad();
                }

                @Override
                public void onError() {
                    if (mAdLoaderClientListener != null)
                        mAdLoaderClientListener.onError(new Error("ERROR_VAST_VIDEO_DOWNLOAD"));
                }
            });
        } else {
            if (mAdLoaderClientListener != null)
                mAdLoaderClientListener.onError(new Error("ERROR_VAST_VIDEO_DOWNLOAD"));
            Logger.log(InterstitialView.class.getSimpleName(), "VASTVideo ad content is null");
        }
    }

    /**
     * Names the kind set by the most recent parse, which points to the getter below that holds its
     * content.
     */
    public static String getAdvertType() {
        return mAdvertType;
    }

    /**
     * Retrieves AdContent model with data
     *
     * @return AdContent model
     */
    public static AdContent getAdContent() {
        return mAdContent;
    }
    /**
     * Filled only by the MT paths, so it is null until one of them has stored a parsed model.
     */
    public static AdContentMT getAdContentMT() {
        return mAdContentMT;
    }

    public static VASTModel getVastModel() { return mVASTModel; }

    public static AdContentHTML getAdContentHtml() {
        return mAdContentHTML;
    }
}
