/*
 * Gson model pairing a device's licenseId with a list of TimeIntervalObject entries read from the
 * "workPeriod" key, for a date held as a long. It has only getters and setters, which return and
 * store the list reference as given.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * describe:设备工时实体类
 */
public class DeviceWorkPeriodObject implements Serializable {
    @SerializedName("tDate")
    private long tDate;

    @SerializedName("licenseId")
    private String licenseId;

    /**
     * This stays null when the JSON lacks "workPeriod", so callers must check before iterating.
     */
    @SerializedName("workPeriod")
    private List<TimeIntervalObject> workPeriodList;

    public long gettDate() {
        return tDate;
    }

    public void settDate(long tDate) {
        this.tDate = tDate;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public List<TimeIntervalObject> getWorkPeriodList() {
        return workPeriodList;
    }

    public void setWorkPeriodList(List<TimeIntervalObject> workPeriodList) {
        this.workPeriodList = workPeriodList;
    }
}
