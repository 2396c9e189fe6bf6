/*
 * Fault record for one device. Lombok @Data generates the accessors, equals, hashCode and
 * toString, and Gson @SerializedName sets the JSON key for each annotated field.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The field time is read from and written to the JSON key warningTime; faultCode, faultDes and
 * warnMsg carry no annotation, so Gson uses their field names as keys.
 */
@Data
public class DeviceFaultObject {

    //主键
    @SerializedName("id")
    private Long id;

    //故障编码
    private String faultCode;
    //故障描述
    private String faultDes;

    //上传系统时间
    @SerializedName("warningTime")
    private String time;

    //数据记录时间
    @SerializedName("recordTime")
    private String recordTime;

    //机型
    @SerializedName("deviceType")
    private String deviceType;

    //机台号
    @SerializedName("deviceNum")
    private String deviceNum;

    //版本号
    @SerializedName("versionNum")
    private String versionNum;

    //功能码
    @SerializedName("functionCode")
    private String functionCode;

    //报警代码
    @SerializedName("warnCode")
    private String warnCode;

    //SPN
    @SerializedName("SPN")
    private String SPN;

    //FMI
    @SerializedName("FMI")
    private String FMI;

    //CM
    @SerializedName("CM")
    private String CM;

    //OC
    @SerializedName("OC")
    private String OC;

    //CRC码
    @SerializedName("crcCode")
    private String crcCode;


    //警告描述
    private String warnMsg;

}
