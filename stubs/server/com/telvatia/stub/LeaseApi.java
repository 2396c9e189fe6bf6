/*
 * Stand-in server routes for leases.
 */
package com.telvatia.stub;

final class LeaseApi {

    private LeaseApi() {
    }

    static void register(StubServer s) {
    }
}
