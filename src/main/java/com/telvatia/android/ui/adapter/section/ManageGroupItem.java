/*
 * Holds a group's name, id, device count and full device list, and serves that list as the child
 * rows of an expandable RecyclerView parent.
 */
package com.telvatia.android.ui.adapter.section;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.telvatia.android.model.MachineDTOListBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 分组及其全部设备, for picking devices into a group.
 */
public class ManageGroupItem implements Parent<MachineDTOListBean> {

    @Getter
    private String name;
    @Getter
    @Setter
    private int groupId;
    @Getter
    @Setter
    private int machineNum;

    public List<MachineDTOListBean> machineDTOS;

    public ManageGroupItem(String name, int groupId, List<MachineDTOListBean> machineDTOS) {
        this.name = name;
        this.groupId = groupId;
        this.machineDTOS = machineDTOS;
    }

    /**
     * Returns machineDTOS itself, so changes to that list change the children shown.
     */
    @Override
    public List<MachineDTOListBean> getChildList() {
        return machineDTOS;
    }

    /**
     * Every group starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
