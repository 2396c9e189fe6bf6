/*
 * One atlas entry holding item name and code, image URL and sorting initial, plus the fid and pid
 * strings.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 图册条目
 */
@Data
public class AtlasBean implements Serializable {

    private String fid;
    private String pid;
    private String itemName;
    private String itemCode;
    /** 图片地址 */
    private String url;
    /** 排序用的首字母 */
    private String letters;
}
