/*
 * Carries both field sets in one type; a caller fills the set for its device kind and leaves the
 * rest unset.
 */
package com.telvatia.android.model;

import lombok.Data;

/**
 * 修改设备备注的请求体；由 Gson 序列化，未设置的字段（null）不会发送。
 * 企业设备用 licenseId/remarkName/ehomeUserId，个人设备用 machineNumber/remark。
 */
@Data
public class ModifyRemarkReq {
    private String licenseId;
    private String remarkName;
    private String ehomeUserId;
    private String machineNumber;
    private String remark;
}
