/*
 * Holds one maintenance record as a serializable bean. Each private field has a getter that
 * returns it as stored and a setter that replaces it. No field is validated, converted or tied to
 * another, so any order of setter calls leaves the same state.
 */
package com.telvatia.android.model;

import java.io.Serializable;

/**
 * 保养记录
 */
public class MainTainRecordBean implements Serializable {
    private String arrivePosi;
    private String driverName;
    /**
     * Numeric fields that are never set stay at 0, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int exAmount;
    private String formSN;
    /**
     * Dates are kept as plain strings. Their format is whatever the setter received, and nothing
     * here parses or checks it.
     */
    private String macBuyDate;
    /**
     * A float keeps only about 7 significant digits; for example, setMacRunTime(16777217) stores
     * 16777216.0.
     */
    private float macRunTime;
    private String machineNumber;
    private String maintainDate;
    private int maintainID;
    private int mileage;
    private int mileageAudited;
    private String mtPayed;
    private int mtSettleFee;
    /**
     * The settle type is held three ways: as an ID, a number string and a name. Each setter
     * changes only its own field, so keeping the three in step is up to the caller.
     */
    private int mtSettleTypeID;
    private String mtSettleTypeNO;
    private String mtSettleTypeName;
    private String mtSubjectName;
    private String servChanInfoName;
    private String servManName;
    private String serviceCompName;
    /**
     * Holds an ordering value only; nothing in this class sorts records by it.
     */
    private int sortOrder;
    /**
     * startPosi, throughPosi and arrivePosi are independent strings; none of them is derived from
     * or checked against the others.
     */
    private String startPosi;
    private String throughPosi;

    public String getArrivePosi() {
        return arrivePosi;
    }

    public void setArrivePosi(String arrivePosi) {
        this.arrivePosi = arrivePosi;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getExAmount() {
        return exAmount;
    }

    public void setExAmount(int exAmount) {
        this.exAmount = exAmount;
    }

    public String getFormSN() {
        return formSN;
    }

    public void setFormSN(String formSN) {
        this.formSN = formSN;
    }

    public String getMacBuyDate() {
        return macBuyDate;
    }

    public void setMacBuyDate(String macBuyDate) {
        this.macBuyDate = macBuyDate;
    }

    public float getMacRunTime() {
        return macRunTime;
    }

    public void setMacRunTime(float macRunTime) {
        this.macRunTime = macRunTime;
    }

    public String getMachineNumber() {
        return machineNumber;
    }

    public void setMachineNumber(String machineNumber) {
        this.machineNumber = machineNumber;
    }

    public String getMaintainDate() {
        return maintainDate;
    }

    public void setMaintainDate(String maintainDate) {
        this.maintainDate = maintainDate;
    }

    public int getMaintainID() {
        return maintainID;
    }

    public void setMaintainID(int maintainID) {
        this.maintainID = maintainID;
    }

    public int getMileage() {
        return mileage;
    }

    /**
     * Stores the value exactly as given, so a negative mileage is kept unchanged.
     */
    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getMileageAudited() {
        return mileageAudited;
    }

    public void setMileageAudited(int mileageAudited) {
        this.mileageAudited = mileageAudited;
    }

    /**
     * mtPayed is returned as text; no boolean reading of it is done here.
     */
    public String getMtPayed() {
        return mtPayed;
    }

    public void setMtPayed(String mtPayed) {
        this.mtPayed = mtPayed;
    }

    public int getMtSettleFee() {
        return mtSettleFee;
    }

    /**
     * The fee is a whole int, so no fractional part can be stored, and it is taken as given.
     */
    public void setMtSettleFee(int mtSettleFee) {
        this.mtSettleFee = mtSettleFee;
    }

    public int getMtSettleTypeID() {
        return mtSettleTypeID;
    }

    public void setMtSettleTypeID(int mtSettleTypeID) {
        this.mtSettleTypeID = mtSettleTypeID;
    }

    public String getMtSettleTypeNO() {
        return mtSettleTypeNO;
    }

    public void setMtSettleTypeNO(String mtSettleTypeNO) {
        this.mtSettleTypeNO = mtSettleTypeNO;
    }

    public String getMtSettleTypeName() {
        return mtSettleTypeName;
    }

    public void setMtSettleTypeName(String mtSettleTypeName) {
        this.mtSettleTypeName = mtSettleTypeName;
    }

    public String getMtSubjectName() {
        return mtSubjectName;
    }

    public void setMtSubjectName(String mtSubjectName) {
        this.mtSubjectName = mtSubjectName;
    }

    public String getServChanInfoName() {
        return servChanInfoName;
    }

    public void setServChanInfoName(String servChanInfoName) {
        this.servChanInfoName = servChanInfoName;
    }

    public String getServManName() {
        return servManName;
    }

    public void setServManName(String servManName) {
        this.servManName = servManName;
    }

    public String getServiceCompName() {
        return serviceCompName;
    }

    public void setServiceCompName(String serviceCompName) {
        this.serviceCompName = serviceCompName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStartPosi() {
        return startPosi;
    }

    public void setStartPosi(String startPosi) {
        this.startPosi = startPosi;
    }

    public String getThroughPosi() {
        return throughPosi;
    }

    public void setThroughPosi(String throughPosi) {
        this.throughPosi = throughPosi;
    }
}
