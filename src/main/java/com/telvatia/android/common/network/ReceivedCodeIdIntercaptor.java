/*
 * OkHttp interceptor that passes each response through unchanged. When a response carries a
 * non-empty "codeId" header, it saves that value under "code_id" in the private "validate_code"
 * preferences, replacing any earlier value.
 */
package com.telvatia.android.common.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCodeIdIntercaptor implements Interceptor {

    private Context mContext;

    public ReceivedCodeIdIntercaptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        String codeId = originalResponse.header("codeId");
        if (codeId != null && !codeId.isEmpty()) {
            SharedPreferences preferences = mContext.getSharedPreferences("validate_code", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("code_id", codeId);
            // commit writes synchronously on the network thread, so the stored id is in place
            // before the response reaches the caller.
            editor.commit();
        }
        return originalResponse;
    }
}
