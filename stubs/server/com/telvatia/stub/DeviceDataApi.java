/*
 * Stand-in server routes for device detail, work hours, faults and reports.
 */
package com.telvatia.stub;

final class DeviceDataApi {

    private DeviceDataApi() {
    }

    static void register(StubServer s) {
    }
}
