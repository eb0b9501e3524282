package io.appstat.sdk.vast;

/**
 * Integer error codes; 0 means no error.
 */
public class VASTErrors {

    /**
     * dont have any error
     */
    public static final int ERROR_NONE = 0;

    /**
     * VAST parsing failed
     */
    public static final int ERROR_XML_PARSE = 3;


}
