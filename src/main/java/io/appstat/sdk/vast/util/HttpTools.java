package io.appstat.sdk.vast.util;

import io.appstat.sdk.network.HttpClient;
import io.appstat.sdk.util.Logger;

public class HttpTools {

    /**
     * Fires a GET on a thread of its own, so it may be called from the main thread; failures are
     * only logged.
     */
    public static void httpGetURL(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new HttpClient().makeGetRequest(url);
                } catch (Exception e) {
                    Logger.log(HttpTools.class.getSimpleName(), "failed " + url);
                }
            }
        }).start();
    }
}
