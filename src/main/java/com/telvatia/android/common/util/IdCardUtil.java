/*
 * Maps an ID-card validation error code to the string resource shown for it; codes 1 to 5 each
 * have their own message.
 */
package com.telvatia.android.common.util;

import android.support.annotation.StringRes;

import com.telvatia.android.R;

/**
 * Messages for the error codes of Global.isRealIDCard.
 */
public class IdCardUtil {

    public static final int ERR_EMPTY = 1;
    public static final int ERR_LENGTH = 2;
    public static final int ERR_FORMAT = 3;
    public static final int ERR_BIRTHDAY = 4;
    public static final int ERR_CHECK_CODE = 5;

    /**
     * Returns a resource id rather than text, so callers resolve it with a Context; code 4 gives
     * the birthday message, while 0, 6 or any other code falls back to idcard_error_invalid.
     */
    @StringRes
    public static int getErrMsg(int errorCode) {
        switch (errorCode) {
            case ERR_EMPTY:
                return R.string.idcard_error_empty;
            case ERR_LENGTH:
                return R.string.idcard_error_length;
            case ERR_FORMAT:
                return R.string.idcard_error_format;
            case ERR_BIRTHDAY:
                return R.string.idcard_error_birthday;
            case ERR_CHECK_CODE:
                return R.string.idcard_error_check_code;
            default:
                return R.string.idcard_error_invalid;
        }
    }
}
