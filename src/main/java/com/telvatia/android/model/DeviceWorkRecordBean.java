/*
 * Gson model of one dated work record, holding working, actual-working and idle durations plus
 * fuel consumption. The fuel value is read from "dayFuelConsumption". DeviceWorkRecordObject holds
 * a list of these records. Only getters and setters exist, with no conversion or validation.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceWorkRecordBean implements Serializable {
    @SerializedName("tDate")
    private long tDate;

    /**
     * As a primitive float, this reads 0 when the key is absent, so a missing value cannot be told
     * apart from a real zero.
     */
    @SerializedName("dayWorkingDuration")
    private float dayWorkingDuration;

    /**
     * 有效时长
     */

    @SerializedName("actualWorkingDuration")
    private float actualWorkingDuration;
    /**
     * The idle and fuel fields are boxed types, unlike the float durations, so an absent key
     * leaves null and their getters can return null.
     */
    @SerializedName("idleDuration")
    private Double idleDuration;

    @SerializedName("dayFuelConsumption")
    private Float fuelConsumption;

    public long gettDate() {
        return tDate;
    }

    public void settDate(long tDate) {
        this.tDate = tDate;
    }

    public float getDayWorkingDuration() {
        return dayWorkingDuration;
    }

    public void setDayWorkingDuration(float dayWorkingDuration) {
        this.dayWorkingDuration = dayWorkingDuration;
    }

    public float getActualWorkingDuration() {
        return actualWorkingDuration;
    }

    public void setActualWorkingDuration(float actualWorkingDuration) {
        this.actualWorkingDuration = actualWorkingDuration;
    }

    public Double getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(Double idleDuration) {
        this.idleDuration = idleDuration;
    }

    public Float getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(Float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }
}
