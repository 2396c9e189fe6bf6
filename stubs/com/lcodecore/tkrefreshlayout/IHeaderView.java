package com.lcodecore.tkrefreshlayout;

import android.view.View;

/** Stand-in for TwinklingRefreshLayout's IHeaderView (the library isn't served here): the view shown above the content while pulling down and refreshing. */
public interface IHeaderView {
    View getView();

    /** false while the user pulls, true once the refresh runs. */
    void onRefreshing(boolean refreshing);
}
