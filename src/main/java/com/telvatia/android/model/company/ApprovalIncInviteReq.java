package com.telvatia.android.model.company;

import lombok.Data;

/**
 * 审批（或撤销）用户加入企业的申请；Gson 序列化，未设置的 approvalStatus 不发送
 */
@Data
public class ApprovalIncInviteReq {
    private int accountId;
    //"1" 通过，"2" 拒绝
    private String approvalStatus;
    private String remark;
}
