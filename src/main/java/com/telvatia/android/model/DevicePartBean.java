/*
 * A part in an atlas drawing: name, code, its number in the drawing, quantity, and whether and how
 * it is replaced.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 图册中的零件
 */
@Data
public class DevicePartBean implements Serializable {

    private String itemName;
    private String itemCode;
    /** 图中序号 */
    private String bomPst;
    /** 数量 */
    private String bomBnum;
    /** "N" 正常, 其他为停用 */
    private String stop;
    /** 替换类别 */
    private String stoptype;
}
