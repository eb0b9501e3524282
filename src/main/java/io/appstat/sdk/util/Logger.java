/*
 * Writes debug log lines only when a compile-time flag allows it, and fires HTTP GET requests that
 * report ad events without returning any result to the caller.
 */
package io.appstat.sdk.util;

import android.os.AsyncTask;
import android.util.Log;

import io.appstat.sdk.network.HttpClient;
import io.appstat.sdk.vast.util.HttpTools;

import java.util.List;

public class Logger {

    private static final boolean DEBUG = false;

    public static void log(String tag, String text) {
        if(DEBUG) {
            Log.d(tag, text);
        }
    }

    /**
     * Runs the GET on an AsyncTask background thread and returns at once; any exception is caught
     * inside the task, so the caller never learns of a failure.
     */
    public static void send(final String url) {
        log(Logger.class.getSimpleName(), url);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Logger.log("Event", url);
                    HttpClient httpClient = new HttpClient();
                    httpClient.makeGetRequest(url);
                } catch (Exception e) {

                }

                return null;
            }
        }.execute();
    }

    /**
     * Calls HttpTools.httpGetURL for each URL in list order from the calling thread; an empty list
     * sends nothing and a null list is only logged.
     */
    public static void sendVast(List<String> list) {
        if(list != null) {
            for (String url : list) {
                Logger.log("VAST_EVENT", "firing url:" + url);
                HttpTools.httpGetURL(url);
            }
        } else {
            Logger.log("VAST_EVENT", "url list is null");
        }
    }
}
