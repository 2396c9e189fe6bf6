/*
 * Describes a repayment record as read from JSON by Gson: an error code and message, contract
 * amounts, the current stage, and a list of per-period RepayMentPeriodObject entries. Each
 * @SerializedName pins the JSON key to the same text as the field name, so renaming a Java field
 * leaves the JSON key unchanged. Two groups of string constants name the query-type and repay-type
 * codes, and the accessors return fields unchanged.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 还款实体类
 */
public class RepayMentObject implements Serializable {

    /**
     * The query-type codes reuse the same strings as the first two repay codes, so a value such as
     * "1" has meaning only together with the field it is compared against.
     */
    public static final String QUERY_TYPE_ACCURATE = "1";

    public static final String QUERY_TYPE_FUZZY = "2";

    /**
     * The annotation has no members and is kept only in source, so the compiler discards it and it
     * has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REPAY_TYPE {
    }

    /**
     * 全额还款
     */
    public static final String REPAY_FULL = "1";

    /**
     * 分期还款
     */
    public static final String REPAY_STAGE = "2";

    /**
     * 租赁类型还款
     */
    public static final String REPAY_FINANCE_RENT = "3";

    /**
     * 分期类型还款
     */
    public static final String REPAY_FINANCE_STAGE = "4";

    /**
     * 错误码
     */
    @SerializedName("errorCode")
    private String errorCode;

    /**
     * 错误说明
     */
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * 合同编号
     */
    @SerializedName("licenseId")
    private String licenseId;

    /**
     * 机器价格总和
     */
    @SerializedName("machinePrice")
    private Double machinePrice;

    /**
     * 已还金额
     */
    @SerializedName("returnedAmount")
    private Double returnedAmount;

    /**
     * 欠款总额
     */
    @SerializedName("unpaidAmount")
    private Double unpaidAmount;

    /**
     * 本期还款金额
     */
    @SerializedName("returnedAmountPeriod")
    private Double returnedAmountPeriod;

    /**
     * 还款日期
     */
    @SerializedName("repaymentDate")
    private String repaymentDate;

    /**
     * 结算方式
     */
    @SerializedName("settlementMthod")
    private String settlementMthod;

    /**
     * 当前还款期数
     */
    @SerializedName("stage")
    private String stage;

    /**
     * 融资租赁银行
     */
    @SerializedName("bankAccount")
    private String bankAccount;

    /**
     * 还款详情
     */
    @SerializedName("payMentDetailedDTOList")
    private List<RepayMentPeriodObject> payMentDetailedDTOList;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    /**
     * The amounts are boxed Double and stay null when the JSON omits the key, so unboxing one
     * without a check throws NullPointerException. Being binary floating point, sums can show
     * rounding, for example 0.1 plus 0.2 giving 0.30000000000000004.
     */
    public Double getMachinePrice() {
        return machinePrice;
    }

    public void setMachinePrice(Double machinePrice) {
        this.machinePrice = machinePrice;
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

    public Double getReturnedAmountPeriod() {
        return returnedAmountPeriod;
    }

    public void setReturnedAmountPeriod(Double returnedAmountPeriod) {
        this.returnedAmountPeriod = returnedAmountPeriod;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public String getSettlementMthod() {
        return settlementMthod;
    }

    public void setSettlementMthod(String settlementMthod) {
        this.settlementMthod = settlementMthod;
    }

    /**
     * The stage is text, not an int, so compare it with equals or parse it first.
     */
    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    /**
     * Returns the list that Gson built or a caller set, or null if it is absent. The list itself
     * is returned, not a copy.
     */
    public List<RepayMentPeriodObject> getPayMentDetailedDTOList() {
        return payMentDetailedDTOList;
    }

    public void setPayMentDetailedDTOList(List<RepayMentPeriodObject> payMentDetailedDTOList) {
        this.payMentDetailedDTOList = payMentDetailedDTOList;
    }
}
