/*
 * Pins DateUtil's day counting, month stepping across a year end and Chinese duration text with
 * fixed dates.
 */
package com.telvatia.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The date rules that the device, work-hour and repayment screens print with. */
public class DateUtilTest {

    @Test
    public void betweenDayCountsBothEndsInEitherOrder() {
        // Both ends count, so 30 Dec, 31 Dec and 1 Jan give 3 in either order; a null date gives
        // 0.
        assertEquals(3, DateUtil.betweenDay(DateUtil.formatDateString("2026-12-30"),
                DateUtil.formatDateString("2027-01-01")));
        assertEquals(3, DateUtil.betweenDay(DateUtil.formatDateString("2027-01-01"),
                DateUtil.formatDateString("2026-12-30")));
        assertEquals(0, DateUtil.betweenDay(null, DateUtil.formatDateString("2027-01-01")));
    }

    @Test
    public void monthArithmeticCrossesTheYear() {
        // Stepping -1 month from January 2027 lands in December 2026, and getMonth gives 12 for
        // the same step.
        assertEquals("2026-12-15", DateUtil.subMonth("2027-01-15", -1));
        assertEquals(12, DateUtil.getMonth("2027-01-15", -1));
        assertEquals("2027年01月", DateUtil.formatDateToYM("2027-01-15"));
    }

    @Test
    public void hoursPrintInChinese() {
        // Whole hours print only 小时, less than an hour only 分钟, and 1.5 prints both.
        assertEquals("2小时", DateUtil.hoursToHHmmCN(2));
        assertEquals("30分钟", DateUtil.hoursToHHmmCN(0.5));
        assertEquals("1小时30分钟", DateUtil.hoursToHHmmCN(1.5));
    }
}
