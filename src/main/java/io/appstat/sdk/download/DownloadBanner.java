package io.appstat.sdk.download;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import io.appstat.sdk.listener.BannerLoaderInterface;
import io.appstat.sdk.network.DownloadClient;
import io.appstat.sdk.util.Logger;

import java.io.IOException;

/**
 * Downloads one image as soon as it is constructed. The listener must be set before onPostExecute
 * runs; if it is null then, a success is dropped and a failure is only logged.
 */
public class DownloadBanner {
    private BannerLoaderInterface mBannerLoaderInterface = null;

    public DownloadBanner(String path) {
        new Download().execute(path);
    }

    public void setBannerLoaderInterface(BannerLoaderInterface bannerLoaderInterface) {
        mBannerLoaderInterface = bannerLoaderInterface;
    }

    @SuppressLint("StaticFieldLeak")
    private class Download extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... path) {
            try {
                // No path and an IOException both end as null, which is reported as
                // ERROR_DOWNLOAD_IMAGE.
                if (path.length > 0) {
                    return DownloadClient.downloadImage(path[0]);
                } else {
                    return null;
                }
            } catch (IOException ignored) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                if (mBannerLoaderInterface != null) {
                    mBannerLoaderInterface.onLoad(bitmap);
                }
            } else {
                if(mBannerLoaderInterface != null) {
                    mBannerLoaderInterface.onError("ERROR_DOWNLOAD_IMAGE");
                }
                Logger.log(DownloadBanner.class.getSimpleName(), "Bitmap is null");
            }
        }
    }
}
