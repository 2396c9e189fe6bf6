/*
 * One user's company application, a bind or an unbind depending on applicationType, with each
 * code-valued status paired with a display name and both times kept as strings.
 */
package com.telvatia.android.model.company;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户加入（或解绑）企业的申请记录
 */
@Data
public class UserApplyInfo implements Serializable {
    private int accountId;
    private String companyName;
    //"1" 解绑申请，其余为绑定申请
    private String applicationType;
    private String applicationTypeName;
    //"0" 待审核，"1" 通过，"2" 拒绝
    private String approvalStatus;
    private String approvalStatusName;
    //"1" 已绑定
    private String bindStatus;
    private String bindStatusName;
    private String applicationTime;
    private String updateTime;
}
