/*
 * Stand-in server routes for repairs, maintenance, messages, the parts atlas and emergency help.
 */
package com.telvatia.stub;

final class RepairApi {

    private RepairApi() {
    }

    static void register(StubServer s) {
    }
}
