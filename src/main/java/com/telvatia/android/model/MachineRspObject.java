/*
 * Carries a response made of an error code and message, report contact fields, four untyped values
 * and a list of machine beans. Every field has a plain getter and setter that store and return the
 * value with no checks and no copying.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

public class MachineRspObject implements Serializable {

    private String errorCode;
    private String errorMessage;
    private String reportPerson;
    public String getReportPhone() {
        return reportPhone;
    }

    public void setReportPhone(String reportPhone) {
        this.reportPhone = reportPhone;
    }

    /**
     * Declared after its accessors; in Java the field's position in the class has no effect on
     * them.
     */
    private String reportPhone;
    /**
     * index, secret, appid and openid are typed Object, so a caller must cast each one back to
     * whatever type was stored in it.
     */
    private Object index;
    private Object secret;
    private Object appid;
    private Object openid;
    private List<MachineDTOListBean> machineDTOList;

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

    public String getReportPerson() {
        return reportPerson;
    }

    public void setReportPerson(String reportPerson) {
        this.reportPerson = reportPerson;
    }

    public Object getIndex() {
        return index;
    }

    public void setIndex(Object index) {
        this.index = index;
    }

    public Object getSecret() {
        return secret;
    }

    public void setSecret(Object secret) {
        this.secret = secret;
    }

    public Object getAppid() {
        return appid;
    }

    public void setAppid(Object appid) {
        this.appid = appid;
    }

    public Object getOpenid() {
        return openid;
    }

    public void setOpenid(Object openid) {
        this.openid = openid;
    }

    /**
     * Returns the stored list itself and not a copy, so any change made through it alters this
     * object. The list is null until setMachineDTOList is called.
     */
    public List<MachineDTOListBean> getMachineDTOList() {
        return machineDTOList;
    }

    public void setMachineDTOList(List<MachineDTOListBean> machineDTOList) {
        this.machineDTOList = machineDTOList;
    }
}
