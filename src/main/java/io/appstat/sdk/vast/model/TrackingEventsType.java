/*
 * Lists seven playback tracking event kinds, named in lowercase.
 */
package io.appstat.sdk.vast.model;

public enum TrackingEventsType {
    start,
    firstQuartile,
    midpoint,
    thirdQuartile,
    complete,
    progress,
    close
}
