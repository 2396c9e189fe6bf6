/*
 * Carries the logged-in user's profile and account flags; ssn and name are public fields besides
 * the Lombok accessors, and several flags are numeric or string codes rather than booleans.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录用户信息
 */
@Data
public class UserObject implements Serializable {

    /** 手机号 (登录账号) */
    public String ssn;
    /** 用户名 */
    public String name;
    private String userId;
    private String token;
    private String nickName;
    private String imgUrl;
    private String openid;
    private String unionid;
    private String idCard;
    private String company;
    private String position;
    private String organization;
    private String email;
    private String city;
    private String province;
    private String contry;
    /** 是否加入救援 ("1" 加入) */
    private String rescueState;
    /** 0 表示未绑定手机号 */
    private int bindSsn;
    /** 0 表示未绑定微信 */
    private int bindWx;
    /** 是否企业管理员 */
    private boolean groupAdmin;
    /** 0 表示没有号码 */
    private long phoneNumber;

    /**
     * Written by hand so the accessor is named getGroupAdmin; because a method with that name
     * exists, Lombok generates no isGroupAdmin.
     */
    public boolean getGroupAdmin() {
        return groupAdmin;
    }
}
