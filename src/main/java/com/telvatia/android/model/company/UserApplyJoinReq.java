/*
 * Request body carrying only the company the user asks to join.
 */
package com.telvatia.android.model.company;

import lombok.Data;

/**
 * 用户申请加入企业
 */
@Data
public class UserApplyJoinReq {
    private String companyName;
}
