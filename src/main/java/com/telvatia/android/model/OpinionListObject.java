/*
 * Groups the opinion entries for one repair record under that record's id, and each entry also
 * carries its own repairRecordId.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OpinionListObject implements Serializable{
    private long repairRecordId;
    private ArrayList<OpinionObject> opinionInRepairDTOList;

    public long getRepairRecordId() {
        return repairRecordId;
    }

    public void setRepairRecordId(long repairRecordId) {
        this.repairRecordId = repairRecordId;
    }

    /**
     * Returns the held list itself, so adding or removing entries changes this object.
     */
    public ArrayList<OpinionObject> getOpinionInRepairDTOList() {
        return opinionInRepairDTOList;
    }

    public void setOpinionInRepairDTOList(ArrayList<OpinionObject> opinionInRepairDTOList) {
        this.opinionInRepairDTOList = opinionInRepairDTOList;
    }
}
