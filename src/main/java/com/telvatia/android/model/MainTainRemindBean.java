/*
 * One maintenance reminder per ListBean: when it was created, its titel, and the number and type
 * of the machine it concerns.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 维保提醒；外层类无字段，列表项为 ListBean
 */
public class MainTainRemindBean implements Serializable {

    @Data
    public static class ListBean implements Serializable {
        private String createDate;
        private String titel;
        private String machineNumber;
        private String machineType;
    }
}
