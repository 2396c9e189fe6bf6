package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's TDAccount (the analytics service isn't available here): the account
 * types passed with login and register events.
 */
public class TDAccount {

    public enum AccountType {
        REGISTERED, WEIXIN
    }
}
