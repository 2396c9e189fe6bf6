package com.telvatia.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvatia.android.common.util.IdCardUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide constants and small helpers (input checks, formatting, masking, drawing).
 */
public class Global {

    /**
     * 服务端接口根地址 (paths are relative to it, so it ends in "/").
     */
    public static final String HOST_API = "http://api.telvatia.example/";

    /**
     * 微信 SNS 接口根地址; the system property telvatia.wx.api points it elsewhere.
     */
    public static final String WX_API = System.getProperty("telvatia.wx.api", "https://api.weixin.qq.com/sns/");

    /**
     * The characters an ID-card field accepts.
     */
    public static final String[] IDCARD = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "x"};

    /**
     * Set by getScreenSize.
     */
    public static int SCREEN_HEIGHT;

    private static final int[] IDCARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String IDCARD_CHECK_CODES = "10X98765432";

    /**
     * 大陆手机号: 11 digits starting 13 to 19.
     */
    public static boolean isTelPhoneNumber(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码须同时包含字母和数字, and nothing else (the length is checked separately).
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$");
    }

    /**
     * type "1": a mobile number only; type "2": a mobile or a landline number (area code 0xx or
     * 0xxx, then 7 or 8 digits, with or without "-"). Any other type means mobile.
     */
    public static boolean validPhoneNum(String type, String phone) {
        if ("2".equals(type)) {
            return isTelPhoneNumber(phone) || (phone != null && phone.matches("^0\\d{2,3}-?\\d{7,8}$"));
        }
        return isTelPhoneNumber(phone);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Drops emoji and other symbol characters as they are typed; the field's other filters (such
     * as a maximum length) stay.
     */
    public static void setEtFilter(EditText editText) {
        addFilters(editText, new InputFilter[]{EMOJI_FILTER});
    }

    public static void setEtFilterWithLength(EditText editText, int maxLength) {
        addFilters(editText, new InputFilter[]{EMOJI_FILTER, new InputFilter.LengthFilter(maxLength)});
    }

    private static void addFilters(EditText editText, InputFilter[] filters) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] all = Arrays.copyOf(old, old.length + filters.length);
        System.arraycopy(filters, 0, all, old.length, filters.length);
        editText.setFilters(all);
    }

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL
                        && type != Character.PRIVATE_USE && type != Character.FORMAT && c != '\uFE0F') {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Two decimals, rounded half up; withSymbol puts "¥" in front. A missing amount gives "".
     */
    public static String formatPrice(Double price, boolean withSymbol) {
        if (price == null) {
            return "";
        }
        String text = new DecimalFormat("0.00").format(new BigDecimal(price.toString()).setScale(2, RoundingMode.HALF_UP));
        return withSymbol ? "¥" + text : text;
    }

    /**
     * Rounded half up to two decimals.
     */
    public static double formatTwo(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String formatTwo2String(float value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String formatOne2String(float value) {
        return new DecimalFormat("0.0").format(value);
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A filled circle of the given radius (px) and color on a transparent square bitmap.
     */
    public static Bitmap drawCircle(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 138****1234: the digits between the first three and the last four become "*".
     */
    public static String hideMobPhoneCenter(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + stars(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /**
     * 张**: only the first character of a name is shown.
     */
    public static String getSafeName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.substring(0, 1) + stars(name.length() - 1);
    }

    /**
     * 6222 **** **** 1234: only the first and last four digits are shown.
     */
    public static String HideBankCardNum(String cardNum) {
        if (cardNum == null || cardNum.length() <= 8) {
            return cardNum == null ? "" : cardNum;
        }
        return cardNum.substring(0, 4) + " **** **** " + cardNum.substring(cardNum.length() - 4);
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    /**
     * The first empty field gets the focus and a toast with its hint; false if any is empty.
     */
    public static boolean validateEditTexts(EditText[] editTexts, Context context) {
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                CharSequence hint = editText.getHint();
                Toast.makeText(context, TextUtils.isEmpty(hint) ? "请填写完整信息" : hint, Toast.LENGTH_SHORT).show();
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * 18 位身份证校验: 0 when valid, else an IdCardUtil error code (empty, length, characters,
     * birth date, check digit).
     */
    public static int isRealIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return IdCardUtil.ERR_EMPTY;
        }
        if (idCard.length() != 18) {
            return IdCardUtil.ERR_LENGTH;
        }
        if (!idCard.matches("^\\d{17}[\\dXx]$")) {
            return IdCardUtil.ERR_FORMAT;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
                return IdCardUtil.ERR_BIRTHDAY;
            }
        } catch (ParseException e) {
            return IdCardUtil.ERR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * IDCARD_WEIGHTS[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != IDCARD_CHECK_CODES.charAt(sum % 11)) {
            return IdCardUtil.ERR_CHECK_CODE;
        }
        return 0;
    }

    public static void getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREEN_HEIGHT = metrics.heightPixels;
    }
}
