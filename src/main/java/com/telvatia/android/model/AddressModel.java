/*
 * A saved delivery address: recipient, phone, province, city, area and street line, with flags for
 * default and last-chosen.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 收货地址
 */
@Data
public class AddressModel implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;
    /** "1" 表示默认地址 */
    private String status;
    /** "1" 表示最近选择的地址 */
    private String selected;
}
