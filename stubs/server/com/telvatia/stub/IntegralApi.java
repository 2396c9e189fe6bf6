/*
 * Stand-in server routes for points, addresses and recruiting.
 */
package com.telvatia.stub;

final class IntegralApi {

    private IntegralApi() {
    }

    static void register(StubServer s) {
    }
}
