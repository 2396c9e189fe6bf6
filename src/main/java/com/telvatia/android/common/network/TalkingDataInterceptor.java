package com.telvatia.android.common.network;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports every request to TalkingData: event "接口请求" labelled with the path, with the
 * method, HTTP status and duration; a request that fails in transport is reported as
 * "接口请求失败" with the exception's name.
 */
public class TalkingDataInterceptor implements Interceptor {

    private Context mContext;

    public TalkingDataInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        Map<String, Object> params = new HashMap<>();
        params.put("method", request.method());
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            params.put("code", response.code());
            params.put("duration", System.currentTimeMillis() - start);
            TCAgent.onEvent(mContext, "接口请求", path, params);
            return response;
        } catch (IOException e) {
            params.put("error", e.getClass().getSimpleName());
            TCAgent.onEvent(mContext, "接口请求失败", path, params);
            throw e;
        }
    }
}
