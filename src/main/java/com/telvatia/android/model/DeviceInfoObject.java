/*
 * Live status of one machine as the server sends it: identity, map position, ignition state,
 * run-time and fuel readings, fault codes, warnings and the customers bound to it.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 设备实时详情
 */
@Data
public class DeviceInfoObject implements Serializable {

    private String deviceNum;
    private String name;
    private String remark;
    private String address;
    /**
     * Latitude and longitude for the AMap map; as primitives, a value never set reads as 0.0.
     */
    private double amaplatitudeNum;
    private double amaplongitudeNum;
    /** "01" 行驶中, "10" 已熄火 */
    private String accStatus;
    private double totalDuration;
    private String lastDataUploadTime;
    private String maintenanceInfo;
    private String macBuyDate;
    private String warnNum;
    private List<CustomerObject> cusInMacDTOList;
    /** 油位百分比 0-100 */
    private double oilLevel;
    /** 发动机水温 */
    private String engineTemperature;
    private int startTimes;
    private double realtimeDuration;
    private int enginRotate;
    private String spn;
    private String fmi;
    private String cm;
    private String oc;
    private String todayDuration;
    private String currentFuel;
    /** null 视为不支持油耗 */
    private Boolean supportConsumption;
    private boolean ifLxDevice;
    private String warnMsg;
    private String warnCode;
    private String warningTime;

    /**
     * Lombok names its own getter for this primitive boolean isIfLxDevice, so this getIfLxDevice
     * form is added beside it.
     */
    public boolean getIfLxDevice() {
        return ifLxDevice;
    }
}
