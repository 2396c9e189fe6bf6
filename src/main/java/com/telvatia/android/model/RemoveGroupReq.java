/*
 * Request body naming the user and the group to remove, by id and name.
 */
package com.telvatia.android.model;

/**
 * 移除群组请求
 */
public class RemoveGroupReq {
    public String userId;
    public int groupId;
    public String groupName;
}
