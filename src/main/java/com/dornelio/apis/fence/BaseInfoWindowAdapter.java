/*
 * Abstract AMap info-window adapter that keeps an Android context for subclasses and supplies only
 * the content hook. That hook returns null, so subclasses supply the info window itself.
 */
package com.dornelio.apis.fence;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * 通过实现InfoWindowAdapter接口来自定义Marker的InfoWindow。
 */

public abstract class BaseInfoWindowAdapter implements AMap.InfoWindowAdapter {

    /**
     * Stored by the constructor and left for subclasses to use.
     */
    protected Context context;

    public BaseInfoWindowAdapter(Context context) {
        this.context = context;
    }

    /**
     * 自定义InfoWindows的内容view部分，所谓内容，就是包括一段文字等的整个view或其一部分。
     * 只允许定义InfoWindow内容部分，不能定义边框及背景
     *
     * @param marker 触发InfoWindow显示的Marker
     * @return 内容部分的view，如果没有则返回null （此时内容布局采用默认的InfoWindow的样式）
     */
    public View getInfoContents(Marker marker) {
        return null;
    }

}
