package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 服务网点
 */
@Data
public class ServiceProviderObject implements Serializable {
    private int chanNetId;
    //服务商名称
    private String serviceName;
    //网点名称
    private String outletsName;
    private String telephone;
    private String address;
    private double latitude;
    private double longitude;
}
