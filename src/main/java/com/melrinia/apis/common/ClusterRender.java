package com.melrinia.apis.common;

import android.graphics.drawable.Drawable;

/**
 * 聚合标记物使用的渲染器。
 */
public interface ClusterRender {
    /**
     * 返回聚合标记物的样式。
     * 
     * @param clusterNum
     *            聚合数量
     */
    public Drawable getDrawAble(int clusterNum);
}
