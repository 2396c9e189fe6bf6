/*
 * The user's points balance, held as a string.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 个人积分
 */
@Data
public class MyIntegralBean implements Serializable {
    private String integration;
}
