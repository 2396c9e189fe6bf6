/*
 * Turns any Throwable from a network call into a ResponseThrowable that carries a numeric code and
 * a user-facing message read from string resources. handleException checks network availability
 * first and then tests the throwable's type in a fixed order, so the first matching branch decides
 * the code and message. HTTP errors keep the server's status code, and ServerException keeps its
 * own code and message. All other cases use the constants in ERROR, and anything unmatched becomes
 * ERROR.UNKNOWN.
 */
package com.telvatia.android.common.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 异常处理
 */
public class ExceptionHandle {

    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        // With no network, every throwable maps to NETWORD_ERROR with the no-connection message,
        // whatever its type; the type checks below run only when a network is available.
        if (!NetworkUtil.isNetworkAvailable(AndroidApplication.getInstance())) {
            ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.exception_message_no_connection);
        } else if (e instanceof HttpException) {           //HTTP错误
            HttpException httpException = (HttpException) e;
            // The code is the raw HTTP status, so a 503 response yields code 503 rather than a
            // value from ERROR.
            ex = new ResponseThrowable(e, httpException.code());
            switch (httpException.code()) {
                // Status 408 gets the timeout message; every other status, including 401, 404 and
                // the 5xx codes, gets the generic connection-failure message.
                case REQUEST_TIMEOUT:
                    ex.message = AndroidApplication.getInstance().getResources().getString(R.string.connection_timed_out);
                    break;
                default:
                    ex.message = AndroidApplication.getInstance().getResources().getString(R.string.connect_fail_toast);
                    break;
            }
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // Code and message are copied from the server exception, so the text shown is whatever
            // the thrower put in its message field.
            ex = new ResponseThrowable(resultException, resultException.code);
            ex.message = resultException.message;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and Android parse failures all share PARSE_ERROR.
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.parse_error);
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.connect_fail_toast);
        } else if (e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.exception_message_no_connection);
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(e, ERROR.SSL_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.certificate_validation_failed);
        } else if (e instanceof ConnectTimeoutException) {
            // Connect timeouts and the socket timeouts below share TIMEOUT_ERROR and the same
            // message.
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.connection_timed_out);
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.connection_timed_out);
        } else if (e instanceof NoRouteToHostException) {
            ex = new ResponseThrowable(e, ERROR.SERVICE_CONNECTION_EXPECTION);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.service_connection_exception);
        } else {
            ex = new ResponseThrowable(e, ERROR.UNKNOWN);
            ex.message = AndroidApplication.getInstance().getResources().getString(R.string.unknown_error);
        }
        return ex;
    }

    /**
     * 约定异常
     */
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /*
        * 超时
        * */
        public static final int TIMEOUT_ERROR = 1006;

        /**
         * 网络连接错误
         */
        public static final int SERVICE_CONNECTION_EXPECTION = 1007;

    }

    /**
     * Inner non-static class, so creating one needs an ExceptionHandle instance; its public fields
     * are filled in by whoever throws it.
     */
    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

    /**
     * Result of handleException; code is an HTTP status, a server code or one of the ERROR values.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            // The original throwable is kept as the cause, while code and message are stored
            // separately.
            super(throwable);
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Overrides Throwable.getMessage to return the message field, which is null until
         * handleException or setMessage assigns it; it does not fall back to the cause's message.
         */
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
