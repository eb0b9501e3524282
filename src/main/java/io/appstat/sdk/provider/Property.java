package io.appstat.sdk.provider;

import android.content.Context;
import android.hardware.SensorManager;

import io.appstat.sdk.model.Param;
import io.appstat.sdk.model.Sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Each factory returns a new Param whose key is either the Android system property it reads or a
 * "custom." key for values that come from Hardware, Console or this class's static fields.
 */
public class Property {

    /**
     * Shared by every caller and empty until setRenderer runs, so render() reports an empty value
     * until then.
     */
    private static String renderer = "";
    /**
     * Empty until setVendor runs, so vendor() reports an empty value until then.
     */
    private static String vendor = "";

    public static void setRenderer(String render) {
        renderer = render;
    }

    public static void setVendor(String vendor) {
        Property.vendor = vendor;
    }

    /**
     * The key and the queried property name are the same string, so a reported key always names
     * its source property; change both together.
     */
    static Param platform() {
        Param sce = new Param();
        sce.setKey("ro.board.platform");
        sce.setValue(Console.getSystemProperty("ro.board.platform"));

        return sce;
    }

    static Param description() {
        Param sce = new Param();
        sce.setKey("ro.build.description");
        sce.setValue(Console.getSystemProperty("ro.build.description"));

        return sce;
    }

    static Param displayId() {
        Param sce = new Param();
        sce.setKey("ro.build.display.id");
        sce.setValue(Console.getSystemProperty("ro.build.display.id"));

        return sce;
    }

    static Param fingerprint() {
        Param sce = new Param();
        sce.setKey("ro.build.fingerprint");
        sce.setValue(Console.getSystemProperty("ro.build.fingerprint"));

        return sce;
    }

    static Param identifier() {
        Param sce = new Param();
        sce.setKey("ro.build.id");
        sce.setValue(Console.getSystemProperty("ro.build.id"));

        return sce;
    }

    static Param product() {
        Param sce = new Param();
        sce.setKey("ro.build.product");
        sce.setValue(Console.getSystemProperty("ro.build.product"));

        return sce;
    }

    static Param tags() {
        Param sce = new Param();
        sce.setKey("ro.build.tags");
        sce.setValue(Console.getSystemProperty("ro.build.tags"));

        return sce;
    }

    static Param user() {
        Param sce = new Param();
        sce.setKey("ro.build.user");
        sce.setValue(Console.getSystemProperty("ro.build.user"));

        return sce;
    }


    static Param incremental() {
        Param sce = new Param();
        sce.setKey("ro.build.version.incremental");
        sce.setValue(Console.getSystemProperty("ro.build.version.incremental"));

        return sce;
    }

    static Param host() {
        Param sce = new Param();
        sce.setKey("ro.build.host");
        sce.setValue(Console.getSystemProperty("ro.build.host"));

        return sce;
    }

    static Param board() {
        Param sce = new Param();
        sce.setKey("ro.product.board");
        sce.setValue(Console.getSystemProperty("ro.product.board"));

        return sce;
    }

    static Param brand() {
        Param sce = new Param();
        sce.setKey("ro.product.brand");
        sce.setValue(Console.getSystemProperty("ro.product.brand"));

        return sce;
    }

    static Param manufacturer() {
        Param sce = new Param();
        sce.setKey("ro.product.manufacturer");
        sce.setValue(Console.getSystemProperty("ro.product.manufacturer"));

        return sce;
    }

    static Param model() {
        Param sce = new Param();
        sce.setKey("ro.product.model");
        sce.setValue(Console.getSystemProperty("ro.product.model"));

        return sce;
    }


    static Param device() {
        Param sce = new Param();
        sce.setKey("ro.product.device");
        sce.setValue(Console.getSystemProperty("ro.product.device"));

        return sce;
    }

    static Param name() {
        Param sce = new Param();
        sce.setKey("ro.product.name");
        sce.setValue(Console.getSystemProperty("ro.product.name"));

        return sce;
    }

    static Param hardware() {
        Param sce = new Param();
        sce.setKey("ro.hardware");
        sce.setValue(Console.getSystemProperty("ro.hardware"));

        return sce;
    }

    static Param serialno() {
        Param sce = new Param();
        sce.setKey("ro.serialno");
        sce.setValue(Console.getSystemProperty("ro.serialno"));

        return sce;
    }


    static Param baseband() {
        Param sce = new Param();
        sce.setKey("ro.baseband");
        sce.setValue(Console.getSystemProperty("ro.baseband"));

        return sce;
    }

    static Param bootHardware() {
        Param sce = new Param();
        sce.setKey("ro.boot.hardware");
        sce.setValue(Console.getSystemProperty("ro.boot.hardware"));

        return sce;
    }


    static Param bootmode() {
        Param sce = new Param();
        sce.setKey("ro.bootmode");
        sce.setValue(Console.getSystemProperty("ro.bootmode"));

        return sce;
    }


    static Param carrier() {
        Param sce = new Param();
        sce.setKey("ro.carrier");
        sce.setValue(Console.getSystemProperty("ro.carrier"));

        return sce;
    }



    /**
     * The "custom." keys mark values that do not come from system properties, so consumers can
     * tell them apart from the "ro." keys.
     */
    static Param width(Context context) {
        Param sce = new Param();
        sce.setKey("custom.screen.width");
        sce.setValue(Hardware.displayWidth(context));

        return sce;
    }

    static Param height(Context context) {
        Param sce = new Param();
        sce.setKey("custom.screen.height");
        sce.setValue(Hardware.displayHeight(context));

        return sce;
    }

    static Param dpi(Context context) {
        Param sce = new Param();
        sce.setKey("custom.screen.dpi");
        sce.setValue(Hardware.dpi(context));

        return sce;
    }


    static Param macAdress(Context context) {
        Param sce = new Param();
        sce.setKey("custom.macaddress");
        sce.setValue(Hardware.macAddress(context));

        return sce;
    }

    /**
     * Unlike the other factories, this one is public and needs no Context.
     */
    public static Param imei() {
        Param sce = new Param();
        sce.setKey("custom.device.imei");
        sce.setValue(Console.getImei());

        return sce;
    }



    /**
     * The value is read when this runs, so a later setRenderer does not change a Param already
     * built.
     */
    static Param render() {
        Param sce = new Param();
        sce.setKey("custom.graphics.render");
        sce.setValue(renderer);

        return sce;
    }

    static Param vendor() {
        Param sce = new Param();
        sce.setKey("custom.graphics.vendor");
        sce.setValue(vendor);

        return sce;
    }

    static Param abi() {
        Param sce = new Param();
        sce.setKey("ro.product.cpu.abi");
        sce.setValue(Console.getSystemProperty("ro.product.cpu.abi"));

        return sce;
    }

    static Param abi2() {
        Param sce = new Param();
        sce.setKey("ro.product.cpu.abi2");
        sce.setValue(Console.getSystemProperty("ro.product.cpu.abi2"));

        return sce;
    }

    /**
     * Never returns null: a missing SensorManager or a null sensor list both give an empty list.
     * Otherwise there is one model entry per device sensor, in the order the manager reports them.
     */
    static List<Sensor> sensor(Context context) {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            if (mSensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL) != null) {
                // The list is fetched a second time here; this second result is the one converted.
                List<android.hardware.Sensor> deviceSensors = mSensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);

                List<Sensor> sensores = new ArrayList<>();

                for (android.hardware.Sensor sensorA : deviceSensors) {
                    Sensor sensorM = new Sensor();
                    // The numeric type is stored as its string name. Types the table below does
                    // not map are stored as an empty string, and the sensor stays in the list.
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
        // The table covers 1 to 32, 34 and 35. A sensor of type 33, or of any type above 35, falls
        // through to the empty string.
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
            // Returning "" rather than null keeps the type field non-null for every sensor.
            return "";
        }
    }
}
