/*
 * Stand-in server routes for the service tab: news, knowledge, part checks and service outlets.
 */
package com.telvatia.stub;

final class ServiceApi {

    private ServiceApi() {
    }

    static void register(StubServer s) {
    }
}
