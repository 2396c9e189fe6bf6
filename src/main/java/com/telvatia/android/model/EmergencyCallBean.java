/*
 * One posted call for help: poster, contact phone, machine type, fault, location, posting time and
 * whether help has been given.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 紧急求助信息
 */
@Data
public class EmergencyCallBean implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String machineType;
    private String faultDescription;
    private String address;
    private String releaseTime;
    /** "0" 未救助, 其他为已救助 */
    private String status;
}
