/*
 * Holds the WeChat profile fields in WeChat's own lower-case naming, such as headimgurl and
 * unionid, with sex kept as an int code.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信用户信息 (WeChat's userinfo answer, not wrapped in BaseRspObject).
 */
@Data
public class WeChatUserInfoObject implements Serializable {

    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;
}
