/*
 * Message-center summary: four boolean flags tell whether each category has something new, and
 * four nested beans hold each category's latest item.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息中心：各类提醒是否有新消息，以及每类的最新一条
 */
@Data
public class MyMessageBeanNew implements Serializable {
    /**
     * Primitive flags default to false when never set, while the nested latest-item beans default
     * to null.
     */
    private boolean maintainNew;
    private boolean repaymentNew;
    private boolean bindingAuditNew;
    private boolean companyApplyNew;
    //维保提醒
    private MaintainBean maintain;
    //还款提醒
    private RepaymentBean repayment;
    //绑定审核
    private BindingAuditBean bindingAudit;
    //备案提醒
    private CompanyApplyBean companyApply;

    /**
     * Each category names its fields differently: title with createDate, pushTime or createTime,
     * or auditContent with auditTime.
     */
    @Data
    public static class MaintainBean implements Serializable {
        private String title;
        private String createDate;
    }

    @Data
    public static class RepaymentBean implements Serializable {
        private String title;
        private String pushTime;
    }

    @Data
    public static class BindingAuditBean implements Serializable {
        private String auditContent;
        private String auditTime;
    }

    @Data
    public static class CompanyApplyBean implements Serializable {
        private String title;
        private String content;
        private String createTime;
    }
}
