package com.lcodecore.tkrefreshlayout;

import android.view.View;

/** Stand-in for TwinklingRefreshLayout's IBottomView (the library isn't served here): the view shown below the content while more is loading. */
public interface IBottomView {
    View getView();

    void onLoading(boolean loading);
}
