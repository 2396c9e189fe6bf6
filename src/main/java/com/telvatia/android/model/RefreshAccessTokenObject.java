package com.telvatia.android.model;

import java.io.Serializable;

/**
 * 微信刷新令牌 (WeChat's oauth2/refresh_token answer). No caller reads a member of it.
 */
public class RefreshAccessTokenObject implements Serializable {
}
