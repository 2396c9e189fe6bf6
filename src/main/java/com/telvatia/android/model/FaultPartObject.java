/*
 * Holds one faulty part together with its replacement: two long ids, the faulty part's name, code,
 * type and count, the new part's name, code and count, a price and a free-text content field. No
 * field has a serialized-name annotation, and the class has no logic beyond getters and setters
 * that store and return values unchanged.
 */
package com.telvatia.android.model;

import java.io.Serializable;

/**
 * describe:故障零件实体类
 */
public class FaultPartObject implements Serializable {
    private long faultPartDetailId;
    private long repairRecordId;
    private String faultPartName;
    private String faultPartCode;
    private String faultPartType;
    /**
     * Counts are primitive ints, so an unset count reads 0 rather than null.
     */
    private int faultCount;
    private String newPartName;
    private String newPartCode;
    private int newCount;
    /**
     * Because the price is a double, decimal amounts are stored in binary floating point and may
     * not be exact, for example 0.1 + 0.2.
     */
    private double price;
    private String content;

    public long getFaultPartDetailId() {
        return faultPartDetailId;
    }

    public void setFaultPartDetailId(long faultPartDetailId) {
        this.faultPartDetailId = faultPartDetailId;
    }

    public long getRepairRecordId() {
        return repairRecordId;
    }

    public void setRepairRecordId(long repairRecordId) {
        this.repairRecordId = repairRecordId;
    }

    public String getFaultPartName() {
        return faultPartName;
    }

    public void setFaultPartName(String faultPartName) {
        this.faultPartName = faultPartName;
    }

    public String getFaultPartCode() {
        return faultPartCode;
    }

    public void setFaultPartCode(String faultPartCode) {
        this.faultPartCode = faultPartCode;
    }

    public String getFaultPartType() {
        return faultPartType;
    }

    public void setFaultPartType(String faultPartType) {
        this.faultPartType = faultPartType;
    }

    public int getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public String getNewPartName() {
        return newPartName;
    }

    public void setNewPartName(String newPartName) {
        this.newPartName = newPartName;
    }

    public String getNewPartCode() {
        return newPartCode;
    }

    public void setNewPartCode(String newPartCode) {
        this.newPartCode = newPartCode;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
