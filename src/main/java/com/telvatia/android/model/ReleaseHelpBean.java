/*
 * A help request the user posted: id, map position, address, fault, machine type and release time.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 已发布的求助信息（emergency/releaseInfo）；作为 Serializable extra 传给 PeopleNearbyActivity
 */
@Data
public class ReleaseHelpBean implements Serializable {
    private String id;
    private double latitude;
    private double longitude;
    private String address;
    private String faultDescription;
    private String machineType;
    private String releaseTime;
}
