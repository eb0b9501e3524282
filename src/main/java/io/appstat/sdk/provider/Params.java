package io.appstat.sdk.provider;

import android.content.Context;

import io.appstat.sdk.model.Param;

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
