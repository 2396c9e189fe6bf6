package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 报修结果: the new repair record's id, above 0 on success.
 */
@Data
public class DeviceRepairOperation implements Serializable {

    private int repairRecordId;
}
