/*
 * Wraps a static nested ListBean that holds one repayment reminder message as strings: its id,
 * title, push time and create time. ListBean can be created without an outer instance.
 */
package com.telvatia.android.model;

public class RepaymentRemindBean {

    public static class ListBean {

        private String repaymentMessageId;
        private String title;
        private String pushTime;
        private String createTime;

        public String getRepaymentMessageId() {
            return repaymentMessageId;
        }

        public void setRepaymentMessageId(String RepaymentMessageId) {
            this.repaymentMessageId = RepaymentMessageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String Title) {
            this.title = Title;
        }

        /**
         * getPushDate and setPushDate read and write pushTime, and the CreateDate pair does the
         * same for createTime. Field-based mapping therefore sees pushTime and createTime, while
         * JavaBeans property lookup sees pushDate and createDate.
         */
        public String getPushDate() {
            return pushTime;
        }

        public void setPushDate(String PushDate) {
            this.pushTime = PushDate;
        }

        public String getCreateDate() {
            return createTime;
        }

        public void setCreateDate(String CreateDate) {
            this.createTime = CreateDate;
        }
    }
}
