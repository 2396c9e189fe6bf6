package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 还款查询结果: the repayments found for a query.
 */
@Data
public class RepayMentRspObject implements Serializable {

    private List<RepayMentObject> data;
}
