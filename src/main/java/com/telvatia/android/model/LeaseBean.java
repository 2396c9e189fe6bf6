package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 租赁信息; the outer type declares no fields, and each lease is a ListBean.
 */
public class LeaseBean implements Serializable {

    @Data
    public static class ListBean {
        private String leaseId;
        /** 1 出租, 其他为求租 */
        private int type;
        private String machineType;
        private String machineModel;
        private String quantity;
        private String price;
        private String deadline;
        private String workHour;
        private String province;
        private String city;
        private String releaseTime;
        /** 距离 (km) */
        private String distance;
        private int messageNum;
        /** 审核状态 "0" 审核中, "1" 正常, "2" 拒绝 */
        private String status;
        /** 租赁状态 "1" 待租, "2" 租赁中, "3" 结束 */
        private String rentStatus;

        public double getDoubleDistance() {
            return Double.parseDouble(distance);
        }
    }
}
