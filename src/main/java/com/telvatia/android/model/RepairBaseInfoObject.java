/*
 * Holds the details of one repair request as plain mutable fields, each exposed through a matching
 * getter and setter that reads or stores it with no checks, conversion or defaults.
 * RepairMessageOperation embeds one instance as its easyRepairDTO, so changes made through a
 * shared reference show up there too. Every field starts as null except hour, which starts at 0.0,
 * so callers must check the text and id values for null before using them.
 */
package com.telvatia.android.model;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so an instance is built empty and filled through
 * the setters one field at a time. Java serialization needs no extra code here because every field
 * is a String, Long or double.
 */
public class RepairBaseInfoObject implements Serializable{

    /**
     * 保修申请地址
     */
    private String address;
    /**
     * 备注
     */
    private String type;
    /**
     * 渠道标记
     */
    private String channel;
    /**
     * 保修流程状态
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
     * 维修商
     */
    private String serviceProvider;

    /**
     * 易服修保修申请单号
     */
    private String formSn;
    /**
     * 客户名称/联系人
     */
    private String customerName;
    /**
     * 三包证号
     */
    private String srvFileSn;
    /**
     * 客户性质
     */
    private String customerType;
    /**
     * 设备id
     */
    private Long machineId;
    /**
     * openid
     */
    private String openId;
    /**
     * 联系电话
     */
    private String phoneNumber;
    /**
     * 保修申请记录id
     */
    private Long repairRecordId;
    /**
     * 保修申请时间
     */
    private String applicantTime;
    /**
     * 预约时间
     */
    private String bespeakTime;
    /**
     * 故障描述
     */
    private String faultDescription;
    /**
     * 工时
     */
    private double hour;
    /**
     * 报修人
     */
    private String reportPerson;
    /**
     * 报修人电话
     */
    private String reportPhone;
    /**
     * 服务工程师
     */
    private String staff;
    /**
     * 服务工程师电话
     */
    private String staffPhone;
    /**
     * 易维修派发订单id
     */
    private Long ldpAssId;

    public String getAddress() {
        return address;
    }

    /**
     * Setters store the value passed in, including null or an empty string, with no trimming or
     * validation; the same holds for each setter below.
     */
    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getFormSn() {
        return formSn;
    }

    public void setFormSn(String formSn) {
        this.formSn = formSn;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSrvFileSn() {
        return srvFileSn;
    }

    public void setSrvFileSn(String srvFileSn) {
        this.srvFileSn = srvFileSn;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    /**
     * Returns the boxed id, which is null until setMachineId is called, so assigning it to a long
     * without a null check throws NullPointerException. RepairHistoryObject keeps its machine id
     * as a String, so moving the value between the two classes needs a conversion.
     */
    public Long getMachineId() {
        return machineId;
    }

    public void setMachineId(Long machineId) {
        this.machineId = machineId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Also a boxed Long, so null means no record id has been set. Compare two ids with equals,
     * because == compares object references and can be false for equal values outside the small
     * range Long caches.
     */
    public Long getRepairRecordId() {
        return repairRecordId;
    }

    public void setRepairRecordId(Long repairRecordId) {
        this.repairRecordId = repairRecordId;
    }

    /**
     * The time comes back exactly as the string it was set to. Nothing here parses it or checks
     * its format, so any formatting or ordering of times happens in the caller; the same holds for
     * the bespeak time.
     */
    public String getApplicantTime() {
        return applicantTime;
    }

    public void setApplicantTime(String applicantTime) {
        this.applicantTime = applicantTime;
    }

    public String getBespeakTime() {
        return bespeakTime;
    }

    public void setBespeakTime(String bespeakTime) {
        this.bespeakTime = bespeakTime;
    }

    public String getFaultDescription() {
        return faultDescription;
    }

    public void setFaultDescription(String faultDescription) {
        this.faultDescription = faultDescription;
    }

    /**
     * A primitive double, so this never returns null. A value that was never set reads as 0.0 and
     * cannot be told apart from a real zero.
     */
    public double getHour() {
        return hour;
    }

    /**
     * Stores any double as given, including negative values and NaN, since no range check is made.
     */
    public void setHour(double hour) {
        this.hour = hour;
    }

    public String getReportPerson() {
        return reportPerson;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public String getReportPhone() {
        return reportPhone;
    }

    public void setReportPhone(String reportPhone) {
        this.reportPhone = reportPhone;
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

    public Long getLdpAssId() {
        return ldpAssId;
    }

    public void setLdpAssId(Long ldpAssId) {
        this.ldpAssId = ldpAssId;
    }
}
