/*
 * Static helpers that format, parse, shift and compare dates, using shared SimpleDateFormat
 * instances and Calendar arithmetic. Most helpers catch every exception and return a default
 * instead of throwing: "" for strings, null for dates, 1 for month and year, and "--" from
 * formatDate. Callers must check for these defaults. Many methods chain the same way: a string is
 * parsed with formatDateString or formatDateStringToTime, shifted with Calendar, then formatted
 * with another pattern. Formatters use the default locale and time zone, as none are set.
 */
package com.telvatia.android.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换工具类
 */
public class DateUtil {

    public final static String FORMAT_STRING_YMDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared formatter instances reused by the methods below; the patterns containing 年, 月 and 日
     * produce Chinese-style text.
     */
    public static final SimpleDateFormat mDateYMDHHMMSS = new SimpleDateFormat(FORMAT_STRING_YMDHHMMSS);
    public final static String FORMAT_STRING_YMD = "yyyy-MM-dd";
    public final static SimpleDateFormat mDateYMD = new SimpleDateFormat(FORMAT_STRING_YMD);
    public final static String FORMAT_STRING_HHMM = "HH:mm";
    public final static SimpleDateFormat mTimeHHMM = new SimpleDateFormat(FORMAT_STRING_HHMM);
    public final static String FORMAT_STRING_YMDHHMM = "yyyy-MM-dd HH:mm";
    public final static String FORMAT_STRING_YMDHHMM_SLASH = "yyyy/MM/dd HH:mm";

    public static final SimpleDateFormat mLoginTime = new SimpleDateFormat("MM月dd日 HH:mm");
    public final static String FORMAT_STRING_HHMMSS = "HH:mm:ss";
    public final static String FORMAT_STRING_YMD_SLASH = "yyyy/MM/dd";

    public static final SimpleDateFormat mDateYMD1 = new SimpleDateFormat("yyyy.MM.dd");

    public static final SimpleDateFormat mDateYM = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat mDateY_M = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat mDateYMDZH = new SimpleDateFormat("yyyy年MM月dd日");


    /**
     * 将我们想要的日期格式的Date类型数据转化为字符串
     */
    public static String formatDateToDay1(final Date date) {
        String formatDate = "";
        try {
            if (date != null) {
                formatDate = mDateYMD1.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    /**
     * 将日期时间字符串转化为日期字符串
     */
    public static String formatDateToDayString(String dateString) {
        String formatDate = "";
        try {
            if (TextUtils.isEmpty(dateString)) {
                return formatDate;
            }
            // The input must match yyyy-MM-dd HH:mm:ss and the output uses yyyy.MM.dd. A date-only
            // string fails to parse, so the null date leaves the result "".
            Date date = formatDateStringToTime(dateString);
            if (date != null) {
                formatDate = mDateYMD1.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    /**
     * 将日期时间字符串转化为中文日期字符串
     */
    public static String formatDateStringToDayZh(String dateString) {
        String formatDate = "";
        try {
            if (TextUtils.isEmpty(dateString)) {
                return formatDate;
            }
            Date date = formatDateStringToTime(dateString);
            if (date != null) {
                formatDate = mDateYMDZH.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }


    public static String formatDateToDay(final Date date) {
        String formatDate = "";
        try {
            if (date != null) {
                formatDate = mDateYMD.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    public static Date formatDateString(String date) {
        Date formatDate = null;
        try {
            if (date != null) {
                // DateFormat.parse reads from the start and ignores trailing text, so a full
                // yyyy-MM-dd HH:mm:ss string also parses here to midnight of that day.
                formatDate = mDateYMD.parse(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    public static String formatDateToYM(String date) {
        String result = "";
        try {
            if (TextUtils.isEmpty(date)) {
                return result;
            }
            // A string that does not start with yyyy-MM-dd throws here, and the catch leaves "" as
            // the result.
            Date dateTime = mDateYMD.parse(date);
            result = mDateYM.format(dateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDateToY_M(String date) {
        String result = "";
        try {
            if (TextUtils.isEmpty(date)) {
                return result;
            }
            Date dateTime = mDateYMD.parse(date);
            result = mDateY_M.format(dateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date formatDateStringToTime(String date) {
        Date formatDate = null;
        try {
            if (date != null) {
                formatDate = mDateYMDHHMMSS.parse(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    /**
     * 将我们想要的日期格式的Date类型数据转化为字符串
     */
    public static String formatDate(final Date date) {
        // "--" is returned for null, and getMonthStr treats that value as having no month.
        String formatDate = "--";
        try {
            if (date != null) {
                formatDate = mDateYMDHHMMSS.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    public static String getCurrentDate() {
        String curDate = "";
        Calendar calendar = Calendar.getInstance();
        curDate = mDateYMD.format(calendar.getTime());
        return curDate;
    }

    public static String getCurrentTime() {
        String curDate = "";
        Calendar calendar = Calendar.getInstance();
        curDate = mTimeHHMM.format(calendar.getTime());
        return curDate;
    }

    public static String getCurrentDateTime() {
        String curDate = "";
        Calendar calendar = Calendar.getInstance();
        curDate = mDateYMDHHMMSS.format(calendar.getTime());
        return curDate;
    }

    public static String getTime(long date) {
        String curDate = "";
        // Formats an epoch-millisecond value as hours and minutes in local time.
        curDate = mTimeHHMM.format(date);
        return curDate;
    }


    public static String getLoginTime() {
        String curDate = "";
        Calendar calendar = Calendar.getInstance();
        curDate = mLoginTime.format(calendar.getTime());
        return curDate;
    }


    public static String getMonthAgo(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day, so stepping back from the 31st into a 30-day month lands on the
        // 30th.
        calendar.add(Calendar.MONTH, -1);
        return mDateYMD.format(calendar.getTime());
    }

    public static boolean compareDate(Date src, Date des) {
        boolean isNewer = false;
        // Equal times count as newer, unlike compareDateString, where equal dates give false.
        if (src.getTime() >= des.getTime()) {
            isNewer = true;
        } else if (src.getTime() < des.getTime()) {
            isNewer = false;
        }
        return isNewer;
    }

    /**
     * 日期比较
     *
     * @param src 比较日期1
     * @param des 比较日期2
     * @return src 晚于 des 时为 true
     */
    public static boolean compareDateString(String src, String des) {
        boolean isNewer = false;
        try {
            // Only the yyyy-MM-dd part is compared; a parse failure leaves the result false.
            Date dateSrc = mDateYMD.parse(src);
            Date dateDes = mDateYMD.parse(des);
            if (dateSrc.getTime() > dateDes.getTime()) {
                isNewer = true;
            } else if (dateSrc.getTime() < dateDes.getTime()) {
                isNewer = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isNewer;
    }

    public static int parseDateToMinute(Date inputDate) {
        int minute = 0;
        // Minutes since midnight from the deprecated Date getters: 14:30 gives 30 + 14*60 = 870.
        minute += inputDate.getMinutes();
        minute += inputDate.getHours() * 60;
        return minute;
    }

    public static Date testDate(int mOffSetMinute) {
        long currentTimeMillis = System.currentTimeMillis();
        // The offset is in minutes and is converted to milliseconds: -5 gives -300000 ms.
        currentTimeMillis += mOffSetMinute * 60 * 1000;
        return new Date(currentTimeMillis);
    }

    /**
     * 日期加减月份
     *
     * @param date yyyy-mm-dd
     * @param i    负数日期减，正数日期加
     * @return yyyy-MM-dd 格式的新日期
     */
    public static String subMonth(String date, int i) {
        String formatDate = "";
        try {
            if (TextUtils.isEmpty(date)) {
                return formatDate;
            }
            // If the date fails to parse, dt is null, setTime throws, and the catch leaves "" as
            // the result.
            Date dt = formatDateString(date);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(dt);
            rightNow.add(Calendar.MONTH, i);
            Date dt1 = rightNow.getTime();
            formatDate = formatDateToDay(dt1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    @SuppressWarnings("deprecation")
    public static int getMonth(String date, int i) {
        int month = 1;
        try {
            if (TextUtils.isEmpty(date)) {
                return month;
            }
            Date dt = formatDateString(date);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(dt);
            rightNow.add(Calendar.MONTH, i);
            Date dt1 = rightNow.getTime();
            // Date.getMonth is zero-based, hence the +1 for a value in 1..12; shifting month 12 by
            // +1 gives 1, in the next year.
            month = dt1.getMonth() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month;
    }

    public static int getYear(String date) {
        int year = 1;
        try {
            if (TextUtils.isEmpty(date)) {
                // An empty input returns the current year from the system clock.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                Date mydate = new Date();
                year = Integer.parseInt(sdf.format(mydate));
                return year;
            }
            Date dt = formatDateString(date);
            // getYear counts from 1900; a parse failure makes dt null, and the exception thrown
            // here leaves the default 1.
            year = dt.getYear() + 1900;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    public static int getMonthLastDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month is 1-based here, while Calendar months are 0-based.
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        // roll wraps within the month without changing it, so stepping back one day from the 1st
        // reaches the month's last day; month 2 in a leap year gives 29.
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    /**
     * Returns epoch millis for now shifted by num months; getWeek and getDay below do the same for
     * weeks and days.
     */
    public static long getMonth(int num) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, num);
        return calendar.getTimeInMillis();
    }

    public static String getMonthStr(String date) {
        // Needs more than 8 characters and takes indices 5 and 6, the MM of a yyyy-MM-dd string;
        // null, "--" and short strings give "".
        return date != null && !"--".equals(date) && date.length() > 8 ? date.substring(5, 7) : "";
    }

    public static long getWeek(int num) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.WEEK_OF_YEAR, num);
        return calendar.getTimeInMillis();
    }

    public static long getDay(int num) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, num);
        return calendar.getTimeInMillis();
    }

    public static String hoursToHHmmCN(double hour) {
        int h = (int) hour;
        // The fractional hour becomes whole minutes, truncated. 1.5 gives "1小时30分钟"; 0.25 gives
        // "15分钟" because hour < 1; 2.0 gives "2小时"; 0.01 truncates m to 0 and gives "0小时".
        int m = (int) ((hour - h) * 60);
        return m == 0 ? h + "小时" : hour < 1 ? m + "分钟" : h + "小时" + m + "分钟";
    }

    /**
     * @param strFormat 要转换的格式
     */
    public static String date2String(String strFormat, Date date) {
        String strDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        try {
            if (date != null) {
                strDate = sdf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    public static Date stringToDate(String strFormat, String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        Date date = null;
        try {
            // Any parse failure, including a null string, silently returns null.
            date = sdf.parse(strDate);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 获取日期之间相差天数（含首尾两天）
     */
    public static int betweenDay(Date startDate, Date endDate) {
        int dayNum = 0;
        if (startDate == null || endDate == null) {
            return dayNum;
        }
        // Swapping makes the order of the arguments irrelevant.
        if (endDate.before(startDate)) {
            Date time = startDate;
            startDate = endDate;
            endDate = time;
        }
        try {
            // Both dates are cut to midnight, so only calendar days count, not the time of day.
            startDate = mDateYMD.parse(mDateYMD.format(startDate));
            endDate = mDateYMD.parse(mDateYMD.format(endDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long times = endDate.getTime() - startDate.getTime();
        // The count includes both ends: the same day gives 0 + 1 = 1, and consecutive days give 2.
        long dayCount = times / 1000 / 60 / 60 / 24 + 1;
        dayNum = (int) dayCount;
        return dayNum;
    }
}
