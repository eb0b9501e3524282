package io.appstat.sdk.model;

/**
 * One device fact: the property it was read from and its value.
 */
public class Param {

    private String mKey = "";
    private String mValue = "";

    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }
}
