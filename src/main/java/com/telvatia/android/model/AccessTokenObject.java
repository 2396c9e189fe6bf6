package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信授权令牌 (WeChat's oauth2/access_token answer, not wrapped in BaseRspObject).
 */
@Data
public class AccessTokenObject implements Serializable {

    private String access_token;
    private String refresh_token;
    private String openid;
}
