package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 设备分页: one page of a group's machines and the number of the page after it.
 */
@Data
public class MachinePageRspObject implements Serializable {

    private boolean hasNextPage;
    private int nextPage;
    private List<MachineDTOListBean> machineDTOList;
}
