package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 设备保养信息
 */
@ToString
@Data
public class MainTainRuleBean implements Serializable {
    /** 规则年份 */
    private int ruleYear;
    /** 开始小时 */
    private float beginHour;
    /** 结束小时 */
    private float endHour;
    /** 保养名称 */
    private String maintenanceName;
    /** 保养编码 */
    private String maintenanceCode;
    /** 保养次数 */
    private int maintenanceTimes;
    /** 是否在保养范围内 */
    private int inMaintenance;

}
