package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 保养零件
 */
@Data
public class MaintainPartObject implements Serializable {
    //零件编码
    private String maintainPartCode;
    //零件名称
    private String partName;
    //数量
    private int amount;
    //单价
    private double price;
}
