/*
 * Builds key/value Param records that describe the device, plus a list of its sensors. Most
 * factories use an Android system property name both as the Param key and as the name passed to
 * Console.getSystemProperty. The "custom." keys instead take values from Hardware with a Context,
 * from Console.getImei, or from the static renderer and vendor fields. Those two fields are
 * shared, process-wide state that the setters fill in. Each factory builds a new Param on every
 * call. sensor() converts the platform's sensor list into model Sensor objects, using
 * getStringType to turn the numeric type into its string name.
 */
package io.appstat.sdk.provider;

import android.content.Context;
import android.hardware.SensorManager;

import io.appstat.sdk.model.Param;
import io.appstat.sdk.model.Sensor;

import java.util.ArrayList;
import java.util.List;

public class Property {

    /**
     * Shared by every caller in the process and read at call time by render(), so it stays an
     * empty string until setRenderer runs.
     */
    private static String renderer = "";
    private static String vendor = "";

    /**
     * Stores the argument as given with no check, so a null here is what render() later reports.
     */
    public static void setRenderer(String render) {
        renderer = render;
    }

    /**
     * The parameter shadows the static field, which is why the assignment qualifies it with the
     * class name.
     */
    public static void setVendor(String vendor) {
        Property.vendor = vendor;
    }

    /**
     * The same literal is the reported key and the looked-up property name, so the key always
     * names the property its value came from; the factories below follow this pattern.
     */
    static Param platform() {
        Param param = new Param();
        param.setKey("ro.board.platform");
        // The value is whatever Console.getSystemProperty returns for this name, passed through
        // unchanged.
        param.setValue(Console.getSystemProperty("ro.board.platform"));

        return param;
    }

    static Param description() {
        Param param = new Param();
        param.setKey("ro.build.description");
        param.setValue(Console.getSystemProperty("ro.build.description"));

        return param;
    }

    static Param displayId() {
        Param param = new Param();
        param.setKey("ro.build.display.id");
        param.setValue(Console.getSystemProperty("ro.build.display.id"));

        return param;
    }

    static Param fingerprint() {
        Param param = new Param();
        param.setKey("ro.build.fingerprint");
        param.setValue(Console.getSystemProperty("ro.build.fingerprint"));

        return param;
    }

    static Param identifier() {
        Param param = new Param();
        param.setKey("ro.build.id");
        param.setValue(Console.getSystemProperty("ro.build.id"));

        return param;
    }

    static Param product() {
        Param param = new Param();
        param.setKey("ro.build.product");
        param.setValue(Console.getSystemProperty("ro.build.product"));

        return param;
    }

    static Param tags() {
        Param param = new Param();
        param.setKey("ro.build.tags");
        param.setValue(Console.getSystemProperty("ro.build.tags"));

        return param;
    }

    static Param user() {
        Param param = new Param();
        param.setKey("ro.build.user");
        param.setValue(Console.getSystemProperty("ro.build.user"));

        return param;
    }


    static Param incremental() {
        Param param = new Param();
        param.setKey("ro.build.version.incremental");
        param.setValue(Console.getSystemProperty("ro.build.version.incremental"));

        return param;
    }

    static Param host() {
        Param param = new Param();
        param.setKey("ro.build.host");
        param.setValue(Console.getSystemProperty("ro.build.host"));

        return param;
    }

    static Param board() {
        Param param = new Param();
        param.setKey("ro.product.board");
        param.setValue(Console.getSystemProperty("ro.product.board"));

        return param;
    }

    static Param brand() {
        Param param = new Param();
        param.setKey("ro.product.brand");
        param.setValue(Console.getSystemProperty("ro.product.brand"));

        return param;
    }

    static Param manufacturer() {
        Param param = new Param();
        param.setKey("ro.product.manufacturer");
        param.setValue(Console.getSystemProperty("ro.product.manufacturer"));

        return param;
    }

    static Param model() {
        Param param = new Param();
        param.setKey("ro.product.model");
        param.setValue(Console.getSystemProperty("ro.product.model"));

        return param;
    }


    static Param device() {
        Param param = new Param();
        param.setKey("ro.product.device");
        param.setValue(Console.getSystemProperty("ro.product.device"));

        return param;
    }

    static Param name() {
        Param param = new Param();
        param.setKey("ro.product.name");
        param.setValue(Console.getSystemProperty("ro.product.name"));

        return param;
    }

    static Param hardware() {
        Param param = new Param();
        param.setKey("ro.hardware");
        param.setValue(Console.getSystemProperty("ro.hardware"));

        return param;
    }

    /**
     * Same pattern as the other system-property factories; the value comes from the "ro.serialno"
     * property.
     */
    static Param serialno() {
        Param param = new Param();
        param.setKey("ro.serialno");
        param.setValue(Console.getSystemProperty("ro.serialno"));

        return param;
    }


    static Param baseband() {
        Param param = new Param();
        param.setKey("ro.baseband");
        param.setValue(Console.getSystemProperty("ro.baseband"));

        return param;
    }

    static Param bootHardware() {
        Param param = new Param();
        param.setKey("ro.boot.hardware");
        param.setValue(Console.getSystemProperty("ro.boot.hardware"));

        return param;
    }


    static Param bootmode() {
        Param param = new Param();
        param.setKey("ro.bootmode");
        param.setValue(Console.getSystemProperty("ro.bootmode"));

        return param;
    }


    static Param carrier() {
        Param param = new Param();
        param.setKey("ro.carrier");
        param.setValue(Console.getSystemProperty("ro.carrier"));

        return param;
    }



    /**
     * The "custom." prefix marks values that are not read from system properties; here the value
     * is computed by Hardware from the caller's Context.
     */
    static Param width(Context context) {
        Param param = new Param();
        param.setKey("custom.screen.width");
        param.setValue(Hardware.displayWidth(context));

        return param;
    }

    static Param height(Context context) {
        Param param = new Param();
        param.setKey("custom.screen.height");
        param.setValue(Hardware.displayHeight(context));

        return param;
    }

    static Param dpi(Context context) {
        Param param = new Param();
        param.setKey("custom.screen.dpi");
        param.setValue(Hardware.dpi(context));

        return param;
    }


    /**
     * Same Hardware-backed pattern as the screen factories; only the value's source differs.
     */
    static Param macAdress(Context context) {
        Param param = new Param();
        param.setKey("custom.macaddress");
        param.setValue(Hardware.macAddress(context));

        return param;
    }

    /**
     * Unlike the other factories, this one is public, so code outside the package can build the
     * IMEI Param directly. Its value comes from Console.getImei.
     */
    public static Param imei() {
        Param param = new Param();
        param.setKey("custom.device.imei");
        param.setValue(Console.getImei());

        return param;
    }



    /**
     * Reads the static field at call time, so a Param built before setRenderer keeps the old
     * value, and one built after sees the new value.
     */
    static Param render() {
        Param param = new Param();
        param.setKey("custom.graphics.render");
        param.setValue(renderer);

        return param;
    }

    /**
     * A method and a field may share the name vendor in Java; inside this method, the plain name
     * vendor refers to the static field.
     */
    static Param vendor() {
        Param param = new Param();
        param.setKey("custom.graphics.vendor");
        param.setValue(vendor);

        return param;
    }

    static Param abi() {
        Param param = new Param();
        param.setKey("ro.product.cpu.abi");
        param.setValue(Console.getSystemProperty("ro.product.cpu.abi"));

        return param;
    }

    static Param abi2() {
        Param param = new Param();
        param.setKey("ro.product.cpu.abi2");
        param.setValue(Console.getSystemProperty("ro.product.cpu.abi2"));

        return param;
    }

    /**
     * Returns an empty list, never null, when there is no sensor service or the sensor list is
     * null, so callers can iterate the result without checks.
     */
    static List<Sensor> sensor(Context context) {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // The null check guards the for-each loop below, which would throw on a null list.
            if (mSensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL) != null) {
                List<android.hardware.Sensor> deviceSensors = mSensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);

                List<Sensor> sensores = new ArrayList<>();

                // Each device sensor becomes exactly one model Sensor, in the order the platform
                // returned them; only the type is translated, and the other fields are copied as
                // read.
                for (android.hardware.Sensor sensorA : deviceSensors) {
                    Sensor sensorM = new Sensor();
                    // For example, type 4 becomes "android.sensor.gyroscope", and any type
                    // getStringType does not list becomes an empty string.
                    sensorM.setType(getStringType(sensorA.getType()));
                    sensorM.setName(sensorA.getName());
                    sensorM.setVendor(sensorA.getVendor());
                    sensorM.setVersion(sensorA.getVersion());
                    sensorM.setResolution(sensorA.getResolution());
                    sensorM.setPower(sensorA.getPower());
                    sensorM.setMaximumRange(sensorA.getMaximumRange());

                    sensores.add(sensorM);
                }

                return sensores;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    // Numeric values of the android.hardware.Sensor TYPE_* constants
    private static String getStringType(int sensor) {
        // Matches exact values in order; anything not listed, including 33, negative numbers and
        // larger vendor-defined types, falls through to the empty string.
        if (sensor == 1) {
            return "android.sensor.accelerometer";
        } else if (sensor == 2) {
            return "android.sensor.magnetic_field";
        } else if (sensor == 3) {
            return "android.sensor.orientation";
        } else if (sensor == 4) {
            return "android.sensor.gyroscope";
        } else if (sensor == 5) {
            return "android.sensor.light";
        } else if (sensor == 6) {
            return "android.sensor.pressure";
        } else if (sensor == 7) {
            return "android.sensor.temperature";
        } else if (sensor == 8) {
            return "android.sensor.proximity";
        } else if (sensor == 9) {
            return "android.sensor.gravity";
        } else if (sensor == 10) {
            return "android.sensor.linear_acceleration";
        } else if (sensor == 11) {
            return "android.sensor.rotation_vector";
        } else if (sensor == 12) {
            return "android.sensor.relative_humidity";
        } else if (sensor == 13) {
            return "android.sensor.ambient_temperature";
        } else if (sensor == 14) {
            return "android.sensor.magnetic_field_uncalibrated";
        } else if (sensor == 15) {
            return "android.sensor.game_rotation_vector";
        } else if (sensor == 16) {
            return "android.sensor.gyroscope_uncalibrated";
        } else if (sensor == 17) {
            return "android.sensor.significant_motion";
        } else if (sensor == 18) {
            return "android.sensor.step_detector";
        } else if (sensor == 19) {
            return "android.sensor.step_counter";
        } else if (sensor == 20) {
            return "android.sensor.geomagnetic_rotation_vector";
        } else if (sensor == 21) {
            return "android.sensor.heart_rate";
        } else if (sensor == 22) {
            return "android.sensor.tilt_detector";
        } else if (sensor == 23) {
            return "android.sensor.wake_gesture";
        } else if (sensor == 24) {
            return "android.sensor.glance_gesture";
        } else if (sensor == 25) {
            return "android.sensor.pick_up_gesture";
        } else if (sensor == 26) {
            return "android.sensor.wrist_tilt_gesture";
        } else if (sensor == 27) {
            return "android.sensor.device_orientation";
        } else if (sensor == 28) {
            return "android.sensor.pose_6dof";
        } else if (sensor == 29) {
            return "android.sensor.stationary_detect";
        } else if (sensor == 30) {
            return "android.sensor.motion_detect";
        } else if (sensor == 31) {
            return "android.sensor.heart_beat";
        } else if (sensor == 32) {
            return "android.sensor.dynamic_sensor_meta";
        } else if (sensor == 34) {
            return "android.sensor.low_latency_offbody_detect";
        } else if (sensor == 35) {
            return "android.sensor.accelerometer_uncalibrated";
        } else {
            // The empty string, not null, is the result for an unmatched type, so setType always
            // receives a non-null value.
            return "";
        }
    }
}
