/*
 * Public-field request for creating a machine group; machineNums starts empty, never null.
 */
package com.telvatia.android.model;

import java.util.ArrayList;

public class CreateGroupReq {

    public String groupName;
    public int groupId;
    public String userId;
    public ArrayList<String> machineNums = new ArrayList<String>();    //所有选中的machineNums
}
