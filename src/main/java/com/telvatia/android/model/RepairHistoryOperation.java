/*
 * Wraps the list of past repair records, each a RepairHistoryObject.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 历史报修记录列表
 */
@Data
public class RepairHistoryOperation implements Serializable {
    private List<RepairHistoryObject> repairHistoryDTOList;
}
