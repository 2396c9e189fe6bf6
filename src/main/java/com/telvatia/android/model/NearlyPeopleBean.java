/*
 * A nearby person who can help, with distance and a map position.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 附近可救援的人
 */
@Data
public class NearlyPeopleBean implements Serializable {
    private String id;
    private String name;
    //距离（米）
    private double distance;
    private String address;
    private double latitude;
    private double longitude;
}
