/*
 * Names the account to unbind by accountId, together with a remark.
 */
package com.telvatia.android.model.company;

import lombok.Data;

/**
 * 用户与企业解绑
 */
@Data
public class UserUnbindIncReq {
    private int accountId;
    private String remark;
}
