/*
 * Holds a single message string that starts as an empty string rather than null until it is set.
 */
package com.telvatia.android.model;

/**
 * 积分活动消息
 */
public class IntegralActivityBean {
    private String integralMsg = "";

    public String getIntegralMsg() {
        return integralMsg;
    }

    public void setIntegralMsg(String integralMsg) {
        this.integralMsg = integralMsg;
    }
}
