package io.appstat.sdk.provider;

import android.content.Context;

import io.appstat.sdk.model.Param;
import io.appstat.sdk.model.Sensor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Request bodies built from Property's device facts.
 */
public class Params {

    /**
     * The ad request: one JSON object with a field for each device fact, keyed as Property keys
     * it.
     */
    public static String getAdPostBody(Context context) {
        JSONObject body = new JSONObject();
        try {
            for (Param param : getParams(context)) {
                body.put(param.getKey(), param.getValue());
            }
        } catch (JSONException ignored) {
        }
        return body.toString();
    }

    /**
     * The device body: each device fact as a key and value, each sensor, and the advertising id
     * where one has been read.
     */
    public static JSONObject getFarmBody(Context context) {
        JSONObject body = new JSONObject();
        try {
            JSONArray params = new JSONArray();
            for (Param param : getParams(context)) {
                params.put(new JSONObject().put("key", param.getKey()).put("value", param.getValue()));
            }
            JSONArray sensors = new JSONArray();
            for (Sensor sensor : Property.sensor(context)) {
                sensors.put(new JSONObject().put("type", sensor.getType()).put("name", sensor.getName())
                        .put("vendor", sensor.getVendor()).put("version", sensor.getVersion())
                        .put("resolution", sensor.getResolution()).put("power", sensor.getPower())
                        .put("maximumRange", sensor.getMaximumRange()));
            }
            body.put("params", params).put("sensors", sensors);
            putAdvertisingId(body);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /**
     * A session ping: the app's package and the advertising id where one has been read.
     */
    public static JSONObject getPingBody(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("package", context.getPackageName());
            putAdvertisingId(body);
        } catch (JSONException ignored) {
        }
        return body;
    }

    private static void putAdvertisingId(JSONObject body) throws JSONException {
        if (!Advertising.getAdvertisingId().isEmpty()) {
            body.put("advertisingId", Advertising.getAdvertisingId());
        }
    }

    static List<Param> getParams(Context context) {
        Console.setContext(context);
        return Arrays.asList(Property.platform(), Property.description(), Property.displayId(),
                Property.fingerprint(), Property.identifier(), Property.product(), Property.tags(),
                Property.user(), Property.incremental(), Property.host(), Property.board(),
                Property.brand(), Property.manufacturer(), Property.model(), Property.device(),
                Property.name(), Property.hardware(), Property.serialno(), Property.baseband(),
                Property.bootHardware(), Property.bootmode(), Property.carrier(),
                Property.width(context), Property.height(context), Property.dpi(context),
                Property.macAdress(context), Property.imei(), Property.render(), Property.vendor(),
                Property.abi(), Property.abi2());
    }
}
