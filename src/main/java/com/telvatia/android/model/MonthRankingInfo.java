/*
 * Holds one device's figures for one day of a month ranking: the collection date, the device id,
 * total and actual working durations, an efficiency value and two rank positions, stored as plain
 * values with no logic linking them. Lombok's @Data and @ToString add equals, hashCode and
 * toString, and the accessors written out here are kept because Lombok skips methods that already
 * exist.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class MonthRankingInfo implements Serializable{

    //采集日期
    private String tDate;
    //设备id
    private String licenseId;
    //每天运行总时间
    private double totalDayWorkingDuration;
    //设备实际运行时间（时长）
    private double totalActualWorkingDuration;
    //工作效率
    private double workEfficiency;
    //工作时间排行
    private double workingRanking;
    //工作效率排行
    private double efficiencyRanking;

    /**
     * The accessor pair for tDate is named getTDate/setTDate, and nothing here checks the date
     * string's format.
     */
    public String getTDate() {
        return tDate;
    }

    public void setTDate(String tDate) {
        this.tDate = tDate;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public double getTotalDayWorkingDuration() {
        return totalDayWorkingDuration;
    }

    public void setTotalDayWorkingDuration(double totalDayWorkingDuration) {
        this.totalDayWorkingDuration = totalDayWorkingDuration;
    }

    public double getTotalActualWorkingDuration() {
        return totalActualWorkingDuration;
    }

    public void setTotalActualWorkingDuration(double totalActualWorkingDuration) {
        this.totalActualWorkingDuration = totalActualWorkingDuration;
    }

    public double getWorkEfficiency() {
        return workEfficiency;
    }

    public void setWorkEfficiency(double workEfficiency) {
        this.workEfficiency = workEfficiency;
    }

    /**
     * Ranks are held as double, so showing one as a position needs a conversion, for example 3.0
     * to 3.
     */
    public double getWorkingRanking() {
        return workingRanking;
    }

    public void setWorkingRanking(double workingRanking) {
        this.workingRanking = workingRanking;
    }

    public double getEfficiencyRanking() {
        return efficiencyRanking;
    }

    public void setEfficiencyRanking(double efficiencyRanking) {
        this.efficiencyRanking = efficiencyRanking;
    }
}
