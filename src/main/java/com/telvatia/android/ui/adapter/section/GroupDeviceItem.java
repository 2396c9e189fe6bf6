package com.telvatia.android.ui.adapter.section;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.google.gson.annotations.SerializedName;
import com.telvatia.android.model.MachineDTOListBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 设备分组: a group header of the expandable device list. Its devices (mList) are loaded a page
 * at a time, so the group keeps whether there is a next page and which one it is.
 */
public class GroupDeviceItem implements Parent<MachineDTOListBean> {

    @Getter
    private String name;
    /** The personal groups send "groupId", the company groups "id". */
    @Getter
    @SerializedName(value = "groupId", alternate = "id")
    private int groupId;
    @Getter
    @Setter
    private int machineNum;
    @Getter
    @Setter
    private boolean hasNextPage;
    @Getter
    @Setter
    private int nextPage;

    public List<MachineDTOListBean> mList;

    public GroupDeviceItem(String name, int groupId, List<MachineDTOListBean> list) {
        this.name = name;
        this.groupId = groupId;
        this.mList = list;
    }

    public int getId() {
        return groupId;
    }

    @Override
    public List<MachineDTOListBean> getChildList() {
        return mList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
