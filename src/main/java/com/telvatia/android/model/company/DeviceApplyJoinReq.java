/*
 * Request body naming the device by licenseId and the target company.
 */
package com.telvatia.android.model.company;

import lombok.Data;

/**
 * 设备申请加入企业
 */
@Data
public class DeviceApplyJoinReq {
    private String licenseId;
    private String companyName;
}
