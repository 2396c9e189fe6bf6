package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Envelope whose data is the list itself (地址列表).
 */
@Data
public class BasePageObject<T> implements Serializable {

    private List<T> data;
}
