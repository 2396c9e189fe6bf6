package com.umeng.message;

/**
 * Stand-in for Umeng push's UTrack (the push service isn't available here): holds the callback
 * type of PushAgent.setAlias/deleteAlias.
 */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
