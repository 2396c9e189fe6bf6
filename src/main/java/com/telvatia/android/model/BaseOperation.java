package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * LdpSrv 操作结果: errorCode ("0" or "1000" on success, as each caller checks) and its message.
 */
@Data
public class BaseOperation implements Serializable {

    private String errorCode;
    private String errorMessage;
}
