/*
 * Holds one repayment period as read from JSON by Gson: its stage, date, scheduled, paid, unpaid
 * and overdue amounts, and a remark. Each @SerializedName key equals its field name. The accessors
 * store and return values unchanged, and nothing checks that the amounts add up.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户还款期数相关细则
 */
public class RepayMentPeriodObject implements Serializable {

    /**
     * 当前期数
     */
    @SerializedName("stage")
    private String stage;

    /**
     * 还款日期
     */
    @SerializedName("repaymentDate")
    private String repaymentDate;

    /**
     * 还款金额
     */
    @SerializedName("repaymentAmount")
    private Double repaymentAmount;

    /**
     * 已还金额
     */
    @SerializedName("returnedAmount")
    private Double returnedAmount;

    /**
     * 未还金额
     */
    @SerializedName("unpaidAmount")
    private Double unpaidAmount;

    /**
     * 逾期金额
     */
    @SerializedName("overdueAmount")
    private Double overdueAmount;

    /**
     * 备注
     */
    @SerializedName("remarks")
    private String remarks;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    /**
     * The date is kept as the raw JSON string, and nothing here parses it.
     */
    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    /**
     * Boxed Double that is null when the JSON lacks the key, so unbox it only after a null check;
     * the same holds for the returned, unpaid and overdue amounts.
     */
    public Double getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(Double repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public Double getReturnedAmount() {
        return returnedAmount;
    }

    public void setReturnedAmount(Double returnedAmount) {
        this.returnedAmount = returnedAmount;
    }

    public Double getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(Double unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public Double getOverdueAmount() {
        return overdueAmount;
    }

    public void setOverdueAmount(Double overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }
}
