package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * Stand-in for TwinklingRefreshLayout's SinaRefreshView header (the library isn't served here):
 * an arrow and a text, the pull-down text while pulling and the refreshing text while refreshing.
 */
public class SinaRefreshView extends LinearLayout implements IHeaderView {
    private final ImageView arrow;
    private final TextView text;
    private String pullDownStr = "下拉刷新";
    private String refreshingStr = "正在刷新";

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        arrow = new ImageView(context);
        text = new TextView(context);
        addView(arrow);
        addView(text);
        text.setText(pullDownStr);
    }

    public void setArrowResource(@DrawableRes int resId) {
        arrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setPullDownStr(String pullDownStr) {
        this.pullDownStr = pullDownStr;
    }

    public void setRefreshingStr(String refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        // Only the pull-down and refreshing texts are used, and the arrow is just hidden while
        // refreshing; the library's header also turns the arrow, shows a release text and spins a
        // loading image.
        arrow.setVisibility(refreshing ? GONE : VISIBLE);
        text.setText(refreshing ? refreshingStr : pullDownStr);
    }
}
