/*
 * Serializable wrapper whose only member is the nested ListBean, a plain record of one
 * binding-audit reminder with a getter and setter per field.
 */
package com.telvatia.android.model;

import java.io.Serializable;

public class BindAduitRemindBean implements Serializable {



    /**
     * Being static, ListBean holds no reference to an outer instance and can be built alone;
     * unlike its outer class it does not implement Serializable.
     */
    public static class ListBean {

        private String bindingAppId;
        private String userId;
        /**
         * auditTime starts as an empty string, so reading it before any set gives "" rather than
         * null, while every other field starts as null.
         */
        private String auditTime = "";
        private String auditContent;
        private String machineNumber;
        private String channel;

        public String getBindingAppId() {
            return bindingAppId;
        }

        public void setBindingAppId(String bindingAppId) {
            this.bindingAppId = bindingAppId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(String titel) {
            this.auditTime = titel;
        }

        public String getAuditContent() {
            return auditContent;
        }

        public void setAuditContent(String auditContent) {
            this.auditContent = auditContent;
        }

        public String getMachineNumber() {
            return machineNumber;
        }

        public void setMachineNumber(String machineNumber) {
            this.machineNumber = machineNumber;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
