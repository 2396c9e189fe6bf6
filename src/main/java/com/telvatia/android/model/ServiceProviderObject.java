package com.telvatia.android.model;

import com.dornelio.apis.BaseMarker;

import java.io.Serializable;

import lombok.Data;

/**
 * 服务网点；作为地图 marker 的对象时，点击 marker 显示它的信息窗口（AMapHelper 只为 BaseMarker 显示）
 */
@Data
public class ServiceProviderObject implements Serializable, BaseMarker {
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
