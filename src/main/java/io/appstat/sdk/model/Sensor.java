package io.appstat.sdk.model;

/**
 * One device sensor as Property reads it.
 */
public class Sensor {

    private String mType = "";
    private String mName = "";
    private String mVendor = "";
    private int mVersion = 0;
    private float mResolution = 0;
    private float mPower = 0;
    private float mMaximumRange = 0;

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getVendor() {
        return mVendor;
    }

    public void setVendor(String mVendor) {
        this.mVendor = mVendor;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public float getResolution() {
        return mResolution;
    }

    public void setResolution(float mResolution) {
        this.mResolution = mResolution;
    }

    public float getPower() {
        return mPower;
    }

    public void setPower(float mPower) {
        this.mPower = mPower;
    }

    public float getMaximumRange() {
        return mMaximumRange;
    }

    public void setMaximumRange(float mMaximumRange) {
        this.mMaximumRange = mMaximumRange;
    }
}
