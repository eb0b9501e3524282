package io.appstat.sdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import io.appstat.sdk.listener.VideoLoaderInterface;
import io.appstat.sdk.network.DownloadClient;
import io.appstat.sdk.util.Logger;

import java.io.IOException;

/**
 * Downloads a video file, starting in the constructor. mContext is kept for
 * DownloadClient.downloadVideo on the background thread.
 */
public class DownloadVideo {
    private Context mContext;
    private VideoLoaderInterface mVideoLoaderInterface = null;

    public DownloadVideo(Context context, String path) {
        mContext = context;
        new Download().execute(path);
    }

    public void setVideoLoaderInterface(VideoLoaderInterface videoLoaderInterface) {
        mVideoLoaderInterface = videoLoaderInterface;
    }

    @SuppressLint("StaticFieldLeak")
    private class Download extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... path) {
            try {
                // A null context or no path skips the download, and the result is reported as a
                // failure.
                if (path.length > 0 && mContext != null) {
                    return DownloadClient.downloadVideo(mContext, path[0]);
                } else {
                    return null;
                }
            } catch (IOException ignored) {
                return null;
            }
        }

        protected void onPostExecute(String path) {
            if (path != null) {
                // An empty result counts as a failure, the same as null; the log attributes it to
                // a non-200 response.
                if(path.equals("")){
                    if(mVideoLoaderInterface != null) {
                        mVideoLoaderInterface.onError();
                    }
                    Logger.log(DownloadVideo.class.getSimpleName(), "Server response code not 200");
                } else {
                    // Any other value is passed to onLoad as the path.
                    if(mVideoLoaderInterface != null) {
                        mVideoLoaderInterface.onLoad(path);
                    }
                }
            } else {
                if(mVideoLoaderInterface != null) {
                    mVideoLoaderInterface.onError();
                }
                Logger.log(DownloadVideo.class.getSimpleName(), "DownloadVideo path is null");
            }
        }
    }
}
