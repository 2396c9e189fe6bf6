/*
 * Holds four string fields, each starting empty. Two accessor pairs use different names from their
 * fields: getIntegration and setIntegration work on change, and getUpdateTime and setUpdateTime
 * work on updateDate.
 */
package com.telvatia.android.model;

/**
 * 积分记录
 */
public class IntegralRecordBean {
    private String change = "";
    private String ruleName = "";
    private String updateDate = "";
    private String imgUrl = "";

    /**
     * This returns the field named change.
     */
    public String getIntegration() {
        return change;
    }

    public void setIntegration(String integration) {
        this.change = integration;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getUpdateTime() {
        return updateDate;
    }

    public void setUpdateTime(String updateTime) {
        this.updateDate = updateTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
