/*
 * Delivers an icon Bitmap and an image Bitmap in one call, or reports an Error.
 */
package io.appstat.sdk.listener;

import android.graphics.Bitmap;

import io.appstat.sdk.model.Error;

public interface PromoLoaderInterface {

    void onLoad(Bitmap icon, Bitmap image);

    void onError(Error error);

}
