/*
 * The newest app version the server reports, whether updating is mandatory, and its download URL.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 最新版本信息
 */
@Data
public class AppVersionObject implements Serializable {

    private String versionNum;
    /** "1" 表示强制更新 */
    private String ifForced;
    private String downloadUrl;
}
