/*
 * One listed maintenance article: a numeric releaseId plus title, cover image path and release
 * time, all as strings.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 操作保养知识文章（LdpSrv/WxReleaseQuery 的发布记录）。点击后按 releaseId 打开文章页；
 * 标题、封面、发布时间与最新资讯（NewsInfo.NewsInfoItem）同名。
 */
@Data
public class ReleaseDTOListBean implements Serializable {
    private int releaseId;
    private String titel;
    private String covePicPath;
    private String releaseTime;
}
