/*
 * Holds device and app details as strings, and Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString.
 */
package com.telvatia.android.model;

import lombok.Data;

/**
 * 系统参数信息
 */
@Data
public class SystemParamBean {

    private String systemVersion;//系统版本号
    private String deviceBrand;//设备品牌
    private String deviceModel;//设备型号
    private String appVersionName;//App版本号
    private String loginBy;//登录方式
    private String channel;//渠道，来源
    private String systemVersionCode;//系统版本号
    private String platform;//平台标记
    private String deviceId;

    /**
     * Starts every new instance with platform set to "android", though the generated setter can
     * still overwrite it.
     */
    public SystemParamBean() {
        platform = "android";
    }


}
