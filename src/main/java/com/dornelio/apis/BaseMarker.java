/*
 * Empty marker interface with no declared members.
 */
package com.dornelio.apis;

public interface BaseMarker {
}
