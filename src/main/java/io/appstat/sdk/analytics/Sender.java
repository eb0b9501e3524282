package io.appstat.sdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.appstat.sdk.network.HttpClient;
import io.appstat.sdk.provider.Params;

import org.json.JSONObject;

/**
 * While it runs, pings the statistics server at once and then every PING_INTERVAL ms.
 */
public class Sender {

    static final long PING_INTERVAL = 30000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRun = false;

    private final Runnable mPing = new Runnable() {
        @Override
        public void run() {
            sendLastPing();
            mHandler.postDelayed(this, PING_INTERVAL);
        }
    };

    public Sender(Context context) {
        mContext = context;
    }

    public void start() {
        mRun = true;
        mHandler.post(mPing);
    }

    public void stop() {
        mRun = false;
        mHandler.removeCallbacks(mPing);
    }

    public boolean isRun() {
        return mRun;
    }

    /**
     * Sends one ping at once, off the main thread.
     */
    public void sendLastPing() {
        final JSONObject body = Params.getPingBody(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.makeHttpPostJsonRequest("ping", body);
            }
        }).start();
    }
}
