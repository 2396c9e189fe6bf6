package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 分组数据: the groups of a grouped list (图册分组).
 */
@Data
public class GroupPageRspObject<T> implements Serializable {

    private List<T> dataList;
}
