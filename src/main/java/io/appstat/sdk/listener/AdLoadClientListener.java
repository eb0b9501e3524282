/*
 * Receives either a loaded ad as a JSONObject or an Error.
 */
package io.appstat.sdk.listener;

import org.json.JSONObject;

import io.appstat.sdk.model.Error;

public interface AdLoadClientListener {

    void onAdLoad(JSONObject ad);

    void onError(Error appstatError);

}
