/*
 * Signals that a load finished, with no payload, or reports an Error.
 */
package io.appstat.sdk.listener;

import io.appstat.sdk.model.Error;

public interface AdLoaderClientListener {

    void onLoad();

    void onError(Error appstatError);

}
