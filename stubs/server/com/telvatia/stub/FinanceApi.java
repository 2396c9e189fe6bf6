/*
 * Stand-in server routes for repayments.
 */
package com.telvatia.stub;

final class FinanceApi {

    private FinanceApi() {
    }

    static void register(StubServer s) {
    }
}
