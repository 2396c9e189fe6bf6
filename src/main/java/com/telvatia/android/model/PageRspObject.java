package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 分页数据: one page of a list, with its number, the total page count and whether it is the last.
 */
@Data
public class PageRspObject<T> implements Serializable {

    private int pageNum;
    private Integer pages;
    /**
     * Lombok names the accessors isLastPage() and setLastPage(); the JSON key is "isLastPage".
     */
    private boolean isLastPage;
    private List<T> list;
}
