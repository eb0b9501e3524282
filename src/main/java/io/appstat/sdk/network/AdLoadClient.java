/*
 * Requests an ad by HTTPS POST as soon as it is constructed and reports the outcome through
 * AdLoadClientListener. The request runs on an AsyncTask background thread. onPostExecute then
 * turns the JSON result into either onAdLoad or onError with "NO_FILL".
 */
package io.appstat.sdk.network;

import android.content.Context;
import android.os.AsyncTask;

import io.appstat.sdk.listener.AdLoadClientListener;
import io.appstat.sdk.model.Error;
import io.appstat.sdk.provider.Params;

import org.json.JSONObject;

class AdLoadClient {
    private AdLoadClientListener mAdLoadClientListener;
    private String params;

    AdLoadClient(Context context, AdLoadClientListener adLoadClientListener) {
        // The body is built on the calling thread before the task starts.
        this.params = Params.getAdPostBody(context);
        mAdLoadClientListener = adLoadClientListener;
        // The task starts here, so constructing the object is what triggers the load.
        new Load().execute();
    }

    class Load extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // The RTB address is a setting, so tests and runs can point it at a stand-in.
                return HttpClient.makeHttpsPostRequest(System.getProperty("io.appstat.sdk.rtb", "https://rtb-gateway.example/RTB/"), params);
            } catch (Exception e) {
                // Every exception maps to null, so callers see the same NO_FILL as an empty
                // response rather than the cause.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // AsyncTask runs this on the main thread, so listener callbacks arrive there; with a
            // null listener the result is dropped.
            if (jsonObject == null) {
                if (mAdLoadClientListener != null)
                    mAdLoadClientListener.onError(new Error("NO_FILL"));
            } else {
                if (mAdLoadClientListener != null) {
                    // A "status" field in the response means no ad was returned
                    if (!jsonObject.has("status")) {
                        mAdLoadClientListener.onAdLoad(jsonObject);
                    } else {
                        mAdLoadClientListener.onError(new Error("NO_FILL"));
                    }
                }
            }
        }
    }

}
