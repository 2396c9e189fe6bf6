/*
 * Carries one period's work-duration and fuel figures for a device, filled from JSON through
 * Gson's SerializedName keys, with Lombok generating accessors, equals, hashCode and toString.
 * Several fields read from a differently named key, for example workingDuration from
 * "dayWorkingDuration" and fuelConsumption from "dayFuelConsumption". All figures are held as
 * strings. The *Double getters turn them into numbers, treating empty or "--" as zero. The *Desc
 * getters append a unit or fall back to a "-- h" or "-- L" placeholder. isWorkDurationAvailable
 * decides whether the working duration is plausible enough to show.
 */
package com.telvatia.android.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class DeviceWorkConditionObject implements Serializable {
    /**
     * Period lengths expressed in days: 1, 7, 30, 90 and 365.
     */
    public static final int FILTER_BY_DAY = 1;
    public static final int FILTER_BY_WEEK = 7;
    public static final int FILTER_BY_MONTH = 30;
    public static final int FILTER_BY_QUARTER = 90;
    public static final int FILTER_BY_YEAR = 365;

    private int position;

    @SerializedName("tDate")
    private String tDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("dayWorkingDuration")
    private String workingDuration;

    @SerializedName("actualWorkingDuration")
    private String actualWorkingDuration;

    @SerializedName("idleDuration")
    private String idleDuration;

    @SerializedName("dayFuelConsumption")
    private String fuelConsumption;

    @SerializedName("idleFuelConsumption")
    private String idleFuelConsumption;

    @SerializedName("workingFuelConsumption")
    private String workingFuelConsumption;

    private String dailyWorkingHours;

    private String dailyFuelConsumption;

    private String workEfficiency;

    @Nullable
    private boolean showDetails;

    /**
     * TextUtils.isEmpty also covers null, so null, "" and the "--" placeholder all give 0.0. Any
     * other text that is not numeric makes Double.valueOf throw NumberFormatException.
     */
    public Double getWorkingDurationDouble() {
        if (TextUtils.isEmpty(workingDuration) || "--".equals(workingDuration)) {
            return 0.0;
        }
        return Double.valueOf(workingDuration);
    }

    public Double getActualWorkingDurationDouble() {
        if (TextUtils.isEmpty(actualWorkingDuration) || "--".equals(actualWorkingDuration)) {
            return 0.0;
        }
        return Double.valueOf(actualWorkingDuration);
    }

    public Double getIdleDurationDouble() {
        if (TextUtils.isEmpty(idleDuration) || "--".equals(idleDuration)) {
            return 0.0;
        }
        return Double.valueOf(idleDuration);
    }

    /**
     * The cycleType argument does not affect the result. "8.5" becomes "8.5h" with no space, while
     * null or empty becomes "-- h". A "--" value is not caught here and becomes "--h".
     */
    public String getWorkingDurationDesc(int cycleType) {
        if (TextUtils.isEmpty(workingDuration)) {
            return "-- h";
        }

        return workingDuration + "h";
    }

    public String getDailyWorkingHoursDesc() {
        if (TextUtils.isEmpty(dailyWorkingHours)) {
            return "-- h";
        }

        return dailyWorkingHours + "h";
    }

    public String getDailyFuelConsumptionDesc() {
        if (TextUtils.isEmpty(dailyFuelConsumption)) {
            return "-- L";
        }

        return dailyFuelConsumption + "L";
    }

    public String getActualWorkingDurationDesc(int cycleType) {
        if (TextUtils.isEmpty(actualWorkingDuration)) {
            return "-- h";
        }

        return actualWorkingDuration + "h";
    }

    public String getIdleDurationDesc(int cycleType) {
        if (TextUtils.isEmpty(idleDuration)) {
            return "-- h";
        }
        return idleDuration + "h";
    }

    /**
     * This follows the same pattern with litres, so "12.3" gives "12.3L".
     */
    public String getFuelConsumptionDesc() {
        return TextUtils.isEmpty(fuelConsumption) ? "-- L" : fuelConsumption + "L";
    }

    @Nullable
    private Object detail;

    /**
     * The "--", null and length checks run before any parse so that Double.valueOf cannot throw on
     * them. Negative values are rejected. When cycleType is 0, values above 24 are also rejected,
     * so "25" gives false for cycleType 0 but true for cycleType 7.
     */
    public boolean isWorkDurationAvailable(int cycleType) {
        if ("--".equals(workingDuration) || workingDuration == null || workingDuration.length() == 0 || Double.valueOf(workingDuration) < 0) {
            return false;
        }
        // a single day cannot hold more than 24 hours
        if((cycleType==0) && (Double.valueOf(workingDuration)>24)){
            return false;
        }
        return true;
    }

}
