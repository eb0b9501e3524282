package io.appstat.sdk.download;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import io.appstat.sdk.listener.PromoLoaderInterface;
import io.appstat.sdk.network.DownloadClient;
import io.appstat.sdk.util.Logger;

import java.io.IOException;

/**
 * Downloads two images in one task, starting in the constructor. The listener gets both through
 * onLoad(first, second), or a single onError.
 */
public class DownloadBannerMT {
    private PromoLoaderInterface mPromoLoaderInterface = null;

    public DownloadBannerMT(String path1, String path2) {
        new Download().execute(path1, path2);
    }

    public void setPromoLoaderInterface(PromoLoaderInterface promoLoaderInterface) {
        mPromoLoaderInterface = promoLoaderInterface;
    }

    @SuppressLint("StaticFieldLeak")
    private class Download extends AsyncTask<String, Void, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(String... path) {
            // An IOException from either download drops both results, so the listener never gets
            // just one.
            try {
                // The constructor always passes two paths, so path[1] exists whenever this branch
                // runs.
                if (path.length > 0) {
                    Bitmap[] bitmaps = new Bitmap[2];
                    bitmaps[0] = DownloadClient.downloadImage(path[0]);
                    bitmaps[1] = DownloadClient.downloadImage(path[1]);
                    return bitmaps;
                } else {
                    return null;
                }
            } catch (IOException ignored) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap[] bitmap) {
            if (bitmap != null) {
                if (mPromoLoaderInterface != null) {
                    mPromoLoaderInterface.onLoad(bitmap[0], bitmap[1]);
                }
            } else {
                if(mPromoLoaderInterface != null) {
                    mPromoLoaderInterface.onError(new io.appstat.sdk.model.Error("ERROR_DOWNLOAD_DATA"));
                }
                Logger.log(DownloadBanner.class.getSimpleName(), "Bitmaps is null");
            }
        }
    }
}
