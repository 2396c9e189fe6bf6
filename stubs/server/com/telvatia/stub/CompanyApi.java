/*
 * Stand-in server routes for companies, approvals and groups.
 */
package com.telvatia.stub;

final class CompanyApi {

    private CompanyApi() {
    }

    static void register(StubServer s) {
    }
}
