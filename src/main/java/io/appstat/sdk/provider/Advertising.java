package io.appstat.sdk.provider;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising id from Google Play services, kept for the request bodies once it is read.
 */
public class Advertising {

    private static String sAdvertisingId = "";

    /**
     * Blocks, so it runs off the main thread; throws where Google Play services are missing.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        if (info.getId() != null) {
            sAdvertisingId = info.getId();
        }
        return info;
    }

    /**
     * "" until getAdvertisingIdInfo has read one.
     */
    static String getAdvertisingId() {
        return sAdvertisingId;
    }
}
