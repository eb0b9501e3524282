/*
 * Delivers a loaded banner Bitmap, or reports a failure as a plain message string.
 */
package io.appstat.sdk.listener;

import android.graphics.Bitmap;

public interface BannerLoaderInterface {

    void onLoad(Bitmap banner);

    void onError(String message);

}
