/*
 * Groups an error code and message, one RepairBaseInfoObject, two opinion lists, fault part and
 * maintain part lists, a list of service trace strings, and several identifier strings into one
 * object. Each getter and setter hands over the stored reference itself, so changes made to a
 * returned list or nested object show up in this instance. Serializing an instance also serializes
 * the nested object and every element of the lists.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The lists are declared as ArrayList rather than List, so callers must supply an ArrayList. Each
 * one is null until set, not empty.
 */
public class RepairMessageOperation implements Serializable{
    /**
     * 异常码
     */
    private String errorCode;

    /**
     * 异常说明
     */
    private String errorMessage;

    private RepairBaseInfoObject easyRepairDTO;

    private ArrayList<OpinionObject> opinionList;

    private ArrayList<OpinionObject> opinionInRepairList;

    private ArrayList<FaultPartObject> faultPartDTOList;

    private ArrayList<MaintainPartObject> maintainPartDTOList;

    private ArrayList<String> serviceTraceList;

    private String index;
    private String openid;
    private String appid;
    private String secret;


    /**
     * Returns the stored list or null, so iterate only after a null check.
     */
    public ArrayList<String> getServiceTraceList() {
        return serviceTraceList;
    }

    public void setServiceTraceList(ArrayList<String> serviceTraceList) {
        this.serviceTraceList = serviceTraceList;
    }

    public RepairBaseInfoObject getEasyRepairDTO() {
        return easyRepairDTO;
    }

    public void setEasyRepairDTO(RepairBaseInfoObject easyRepairDTO) {
        this.easyRepairDTO = easyRepairDTO;
    }

    public ArrayList<OpinionObject> getOpinionList() {
        return opinionList;
    }

    public void setOpinionList(ArrayList<OpinionObject> opinionList) {
        this.opinionList = opinionList;
    }

    public ArrayList<OpinionObject> getOpinionInRepairList() {
        return opinionInRepairList;
    }

    public void setOpinionInRepairList(ArrayList<OpinionObject> opinionInRepairList) {
        this.opinionInRepairList = opinionInRepairList;
    }

    public ArrayList<FaultPartObject> getFaultPartDTOList() {
        return faultPartDTOList;
    }

    public void setFaultPartDTOList(ArrayList<FaultPartObject> faultPartDTOList) {
        this.faultPartDTOList = faultPartDTOList;
    }

    public ArrayList<MaintainPartObject> getMaintainPartDTOList() {
        return maintainPartDTOList;
    }

    public void setMaintainPartDTOList(ArrayList<MaintainPartObject> maintainPartDTOList) {
        this.maintainPartDTOList = maintainPartDTOList;
    }

    /**
     * The index is kept as a String, so any numeric use needs parsing by the caller.
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
