/*
 * Posts the JSON body built by Params.getFarmBody on a background AsyncTask as soon as an instance
 * is constructed; nothing is reported back to the caller.
 */
package io.appstat.sdk.network;

import android.content.Context;
import android.os.AsyncTask;

import io.appstat.sdk.provider.Params;

import org.json.JSONObject;

public class FarmUploadClient {

    public FarmUploadClient(Context context) {

        new AsyncTask<JSONObject, Void, Void>() {
            @Override
            protected Void doInBackground(JSONObject... objects) {
                // A missing or null body is skipped without any request.
                if (objects.length > 0 && objects[0] != null)
                    HttpClient.makeHttpPostJsonRequest("", objects[0]);
                return null;
            }
        }.execute(Params.getFarmBody(context));
    }
}
