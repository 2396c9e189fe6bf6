package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengCallback (the push service isn't available here): the result of
 * PushAgent.enable/disable.
 */
public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
