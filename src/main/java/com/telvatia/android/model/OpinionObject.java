/*
 * One opinion item in a repair evaluation: its id, the repair record it belongs to, its name and a
 * score, which defaults to 0 if never set.
 */
package com.telvatia.android.model;

import java.io.Serializable;

public class OpinionObject implements Serializable {
    /**
     * The ids are boxed Longs and may be null. Assigning a null one to a primitive long, as
     * OpinionListObject uses for its record id, throws NullPointerException.
     */
    private Long opinionId;
    private Long repairRecordId;
    //意见表
    private String opinionName;
    //评价
    private int score;

    public Long getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(Long opinionId) {
        this.opinionId = opinionId;
    }

    public Long getRepairRecordId() {
        return repairRecordId;
    }

    public void setRepairRecordId(Long repairRecordId) {
        this.repairRecordId = repairRecordId;
    }

    public String getOpinionName() {
        return opinionName;
    }

    public void setOpinionName(String opinionName) {
        this.opinionName = opinionName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
