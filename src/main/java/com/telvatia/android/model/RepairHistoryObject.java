/*
 * Holds one entry of a repair history as mutable fields with plain getters and setters that store
 * and return values unchanged. It overlaps with RepairBaseInfoObject, but it keeps the form number
 * as repairFormSn rather than formSn and stores machineId as a String instead of a Long. All
 * fields default to null, and Java serialization works without extra code because every field is a
 * String or a Long.
 */
package com.telvatia.android.model;

import java.io.Serializable;

public class RepairHistoryObject implements Serializable {

    /**
     * 备注
     */
    private String type;
    /**
     * 渠道标识
     */
    private String channel;
    /**
     * 历史报修流程状态
     */
    private String status;
    /**
     * 设备机号
     */
    private String machineNumber;
    /**
     * 设备机型
     */
    private String modleCode;
    /**
     * 设备id
     */
    private String machineId;
    /**
     * openid
     */
    private String openId;
    /**
     * 保修申请记录id
     */
    private Long repairRecordId;
    /**
     * 保修申请时间
     */
    private String applicantTime;
    /**
     * 服务工程师
     */
    private String staff;
    /**
     * 服务工程师电话
     */
    private String staffPhone;
    /**
     * 保修申请单号
     */
    private String repairFormSn;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMachineNumber() {
        return machineNumber;
    }

    public void setMachineNumber(String machineNumber) {
        this.machineNumber = machineNumber;
    }

    public String getModleCode() {
        return modleCode;
    }

    public void setModleCode(String modleCode) {
        this.modleCode = modleCode;
    }

    /**
     * Returns the id as text, so it may hold any string, including one that is not numeric; parse
     * it before using it where a Long id is expected.
     */
    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Boxed Long that is null until set, so unboxing it without a check throws
     * NullPointerException.
     */
    public Long getRepairRecordId() {
        return repairRecordId;
    }

    public void setRepairRecordId(Long repairRecordId) {
        this.repairRecordId = repairRecordId;
    }

    public String getApplicantTime() {
        return applicantTime;
    }

    public void setApplicantTime(String applicantTime) {
        this.applicantTime = applicantTime;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getStaffPhone() {
        return staffPhone;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    /**
     * Returns the form number under its own name, so code that copies from RepairBaseInfoObject
     * must map getFormSn to setRepairFormSn by hand.
     */
    public String getRepairFormSn() {
        return repairFormSn;
    }

    public void setRepairFormSn(String repairFormSn) {
        this.repairFormSn = repairFormSn;
    }
}
