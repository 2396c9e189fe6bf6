package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BaseHoleOptions (the map SDK isn't available here): the base of a hole cut out
 * of a circle; this one carries no shape, so it cuts nothing.
 */
public abstract class BaseHoleOptions {
}
