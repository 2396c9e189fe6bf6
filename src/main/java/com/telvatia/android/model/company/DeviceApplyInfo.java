/*
 * Holds one device's application to join a company, with each status kept both as a code and as a
 * display name, and both times kept as strings.
 */
package com.telvatia.android.model.company;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备加入企业的申请记录
 */
@Data
public class DeviceApplyInfo implements Serializable {
    private int machineApproveId;
    //设备号
    private String licenseId;
    private String name;
    //设备备注，非空时代替名称显示
    private String remark;
    //产品类型
    private String channel;
    private String companyName;
    //"0" 待审核
    private String approvalStatus;
    private String approvalStatusName;
    //已绑定关联状态（0：未绑定关联；1：已绑定关联）
    private String bindStatus;
    private String bindStatusName;
    private String applicationTime;
    private String updateTime;
}
