/*
 * Gson model grouping a list of DeviceWorkRecordBean entries under a licenseId and a date held as
 * a long. It offers plain accessors only.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceWorkRecordObject implements Serializable {
    @SerializedName("tDate")
    private long tDate;

    @SerializedName("licenseId")
    private String licenseId;

    /**
     * The list is read from the "appWorkingDurationVoList" key and is null if that key is missing.
     */
    @SerializedName("appWorkingDurationVoList")
    private List<DeviceWorkRecordBean> recordList;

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

    public List<DeviceWorkRecordBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<DeviceWorkRecordBean> recordList) {
        this.recordList = recordList;
    }
}
