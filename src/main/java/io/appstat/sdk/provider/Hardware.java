package io.appstat.sdk.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

/**
 * Display facts as plain decimal strings, which the views parse with Integer.parseInt, and the
 * Wi-Fi MAC address.
 */
public class Hardware {

    public static String displayWidth(Context context) {
        return String.valueOf(metrics(context).widthPixels);
    }

    public static String displayHeight(Context context) {
        return String.valueOf(metrics(context).heightPixels);
    }

    public static String dpi(Context context) {
        return String.valueOf(metrics(context).densityDpi);
    }

    /**
     * "" where the system gives none.
     */
    @SuppressLint("HardwareIds")
    public static String macAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
