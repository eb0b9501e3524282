package io.appstat.sdk.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the device's system properties and its IMEI.
 */
public class Console {

    private static Context sContext;

    /**
     * Lets getImei reach the telephony service; Params sets it before building a body.
     */
    static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The Android system property of that name, "" when it is unset or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, name);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "" where the system gives none: no telephony, no permission, or no context yet.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }
}
