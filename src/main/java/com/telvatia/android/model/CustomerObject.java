package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备绑定的客户 (机手)
 */
@Data
public class CustomerObject implements Serializable {

    private int machineId;
    private String userId;
    private String name;
    private String phoneNumber;
    /** GPS 权限状态, as CustomerUserAdapter switches on it */
    private String gpsStatus;
}
