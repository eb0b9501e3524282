package io.appstat.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import io.appstat.sdk.network.FarmUploadClient;
import io.appstat.sdk.provider.Advertising;
import io.appstat.sdk.util.Preference;

/**
 * Implement ActivityLifecycleCallbacks to monitor activity start and stop
 */

public class LifecycleListener implements Application.ActivityLifecycleCallbacks {
    private Sender mSender;
    private Activity mActivity = null;
    private Context mContext;

    /**
     * The sender is built before registering, so callbacks never see it null. The advertising
     * lookup starts at once.
     */
    public LifecycleListener(Application application) {
        mSender = new Sender(application.getApplicationContext());
        application.registerActivityLifecycleCallbacks(this);
        mContext = application.getApplicationContext();
        getAdvertisingId();
    }

    private void getAdvertisingId() {
        // The lookup runs off the main thread and its failures are ignored; onPostExecute runs
        // either way.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Advertising.getAdvertisingIdInfo(mContext);
                } catch (Exception ignored) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The "card" flag is set before FarmUploadClient is created, and the upload only
                // starts while the flag is unset.
                if (!Preference.getBoolean(mContext, "card")) {
                    Preference.setBoolean(mContext, "card");
                    new FarmUploadClient(mContext);
                }
            }
        }.execute();
    }


    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        if (mSender != null && !mSender.isRun()) {
            mSender.start();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivity = activity;
        if (mSender != null && !mSender.isRun()) {
            mSender.start();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = activity;
        if (mSender != null && !mSender.isRun()) {
            mSender.start();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked activity stops the sender. When A starts B, A's pause stops it and B's
        // create restarts it. A's later stop is ignored because mActivity is B.
        if (mActivity == activity) {
            mActivity = null;
            if (mSender != null && mSender.isRun()) {
                // The final ping goes out while the sender is still running.
                mSender.sendLastPing();
                mSender.stop();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
            if (mSender != null && mSender.isRun()) {
                mSender.sendLastPing();
                mSender.stop();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
            if (mSender != null && mSender.isRun()) {
                mSender.sendLastPing();
                mSender.stop();
            }
        }
    }
}
