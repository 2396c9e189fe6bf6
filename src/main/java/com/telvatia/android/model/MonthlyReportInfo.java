/*
 * Carries one month's report for a device: efficiency and idle figures, month-on-month rates and
 * increases for working time, fuel and engine starts, and a list of per-day entries. The outer
 * class gets its accessors from Lombok @Data, while the nested per-day class has no Lombok
 * annotation and defines its own. The rates and most of the increases are kept as strings, so any
 * arithmetic on them needs parsing first.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class MonthlyReportInfo implements Serializable{

    /**
     * 工作效率
     */
    private String workEfficiency;


    /**
     * 怠速效率
     */
    private String idleEfficiency;


    /**
     * 工作时长环比
     */
    private String workRate;


    /**
     * 油耗环比
     */
    private String fuelRate;


    /**
     * 发动机启动次数环比
     */
    private String startTimesRate;

    /**
     * 发动机启动次数增加值
     */
    private int startTimesAugment;

    /**
     * 工作时长增加值
     */
    private String workAugment;

    /**
     * 油耗增加值
     *
     */
    private String fuelAugment;

    /**
     * 每日详单信息
     */
    private List<DurationVoListBean> durationVoList;

    /**
     * Holds one day's figures within the month: start and end dates, powered-on, working and idle
     * durations, fuel use, engine starts and two anomaly flags. The flags are boxed Booleans, so
     * they are null when the source leaves them out.
     */
    public static class DurationVoListBean implements Serializable {
        /**
         * 是否异常
         */
        private Boolean abnormalFuel;
        /**
         * 是否异常
         */
        private Boolean abnormalWorkHour;
        /**
         * 采集时间
         */
        private String tDate;
        /**
         * 采集结束时间
         */
        private String endDate;
        /**
         * 开机时长
         */
        private float dayWorkingDuration;
        /**
         * 工作时长
         */
        private float actualWorkingDuration;
        /**
         * 怠速时长
         */
        private float idleDuration;
        /**
         * 油耗
         */
        private float dayFuelConsumption;
        /**
         * 发动机启动次数
         */
        private int engineStarts;

        /**
         * Returns the stored value as it is, which may be null, and unboxing that null straight
         * into a boolean throws NullPointerException.
         */
        public Boolean getAbnormalFuel() {
            return abnormalFuel;
        }

        public void setAbnormalFuel(Boolean abnormalFuel) {
            this.abnormalFuel = abnormalFuel;
        }

        /**
         * Unlike getAbnormalFuel, this getter reports a missing value as false, so callers can
         * test the flag without a null check.
         */
        public Boolean getAbnormalWorkHour() {
            if (abnormalWorkHour == null) {
                return false;
            }
            return abnormalWorkHour;
        }

        /**
         * Storing null here is allowed, and the getter then reads it back as false.
         */
        public void setAbnormalWorkHour(Boolean abnormalWorkHour) {
            this.abnormalWorkHour = abnormalWorkHour;
        }

        public String getTDate() {
            return tDate;
        }

        public void setTDate(String tDate) {
            this.tDate = tDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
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

        public float getIdleDuration() {
            return idleDuration;
        }

        public void setIdleDuration(float idleDuration) {
            this.idleDuration = idleDuration;
        }

        public float getDayFuelConsumption() {
            return dayFuelConsumption;
        }

        public void setDayFuelConsumption(float dayFuelConsumption) {
            this.dayFuelConsumption = dayFuelConsumption;
        }

        public int getEngineStarts() {
            return engineStarts;
        }

        public void setEngineStarts(int engineStarts) {
            this.engineStarts = engineStarts;
        }

    }
}
