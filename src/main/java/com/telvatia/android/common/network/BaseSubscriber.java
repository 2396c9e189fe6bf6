package com.telvatia.android.common.network;

import android.content.Context;

import com.telvatia.android.common.util.LogUtils;

import rx.Subscriber;

/**
 * Subscriber for every API call: any failure reaches onError(ResponseThrowable) as a
 * user-readable message worked out by ExceptionHandle.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    /**
     * Callers pass their screen's context; the messages themselves come from the application's
     * resources (ExceptionHandle), so it is not kept.
     */
    public BaseSubscriber(Context context) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.LOGE("BaseSubscriber", String.valueOf(e));
        onError(ExceptionHandle.handleException(e));
    }

    public abstract void onError(ExceptionHandle.ResponseThrowable e);

    @Override
    public void onCompleted() {
    }
}
