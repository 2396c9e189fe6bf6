/*
 * A named, coded group of atlas entries, each an AtlasBean.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 图册分组
 */
@Data
public class AtlasGroupList implements Serializable {

    private String code;
    private String name;
    private List<AtlasBean> list;
}
