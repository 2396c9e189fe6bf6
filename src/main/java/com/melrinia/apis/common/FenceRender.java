package com.melrinia.apis.common;

import android.graphics.drawable.Drawable;

/**
 * 围栏标签渲染器
 */
public interface FenceRender {
    /**
     * 根据围栏进入时间、类型和状态返回围栏标签样式。
     */
    public Drawable getDrawAble(Long entryTime, int type, int status);
}
