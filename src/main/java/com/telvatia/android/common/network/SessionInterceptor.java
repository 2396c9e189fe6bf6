package com.telvatia.android.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.navigation.Navigator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录过期处理: when a signed-in user's request comes back unauthorised (HTTP 401, or an
 * envelope whose code is 401), the login-expired dialog is raised through Navigator. The
 * response itself is passed on unchanged.
 */
public class SessionInterceptor implements Interceptor {

    private static final int UNAUTHORIZED = 401;

    private Context mContext;

    public SessionInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (isUnauthorized(response)
                && !TextUtils.isEmpty(SharedPreferenceUtil.getStringValue(Navigator.FILE_USER_DATA, Navigator.KEY_USER_TOKEN))) {
            // Navigator builds its handler on the thread that first loads it, so it is reached
            // from the main thread only.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Navigator.getInstance(mContext).reLoginDialog();
                }
            });
        }
        return response;
    }

    private boolean isUnauthorized(Response response) {
        if (response.code() == UNAUTHORIZED) {
            return true;
        }
        MediaType type = response.body() == null ? null : response.body().contentType();
        if (type == null || !type.subtype().contains("json")) {
            return false;
        }
        try {
            return new JSONObject(response.peekBody(1024 * 1024).string()).optInt("code") == UNAUTHORIZED;
        } catch (Exception e) {
            return false;
        }
    }
}
