/*
 * Reports a loaded video's path as a String, or a failure with no details.
 */
package io.appstat.sdk.listener;

public interface VideoLoaderInterface {

    void onLoad(String path);

    void onError();

}
