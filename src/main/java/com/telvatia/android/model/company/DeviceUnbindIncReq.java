/*
 * Identifies the unbind by machineApproveId, with operator type and remark.
 */
package com.telvatia.android.model.company;

import lombok.Data;

/**
 * 设备与企业解绑
 */
@Data
public class DeviceUnbindIncReq {
    private int machineApproveId;
    private String operationUserType;
    private String remark;
}
