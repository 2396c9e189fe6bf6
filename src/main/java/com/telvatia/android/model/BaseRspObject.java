package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 接口返回的通用结构 {code, msg, data}。
 * The REST endpoints answer code 200 on success and the LdpSrv endpoints answer 1000
 * (DeviceRepairActivity and GpsDetailActivity check 1000 after !isError()); any other code,
 * e.g. 401, is an error whose msg is shown to the user.
 */
@Data
public class BaseRspObject<T> implements Serializable {

    private static final int CODE_OK = 200;
    private static final int CODE_LDP_OK = 1000;

    private Integer code;
    private String msg;
    private T data;

    public boolean isError() {
        return code == null || (code != CODE_OK && code != CODE_LDP_OK);
    }
}
