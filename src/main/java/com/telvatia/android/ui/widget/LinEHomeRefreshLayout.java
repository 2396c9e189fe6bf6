/*
 * Configures a pull-to-refresh layout for a home screen. initUI must be called once after
 * construction: it enables pull-down refresh only (no load-more, floating refresh or overscroll),
 * installs an arrow-and-text header and a yellow ball-pulse footer, and creates the progress
 * dialog. showStartAnimation shows the dialog and marks the layout as refreshing. finishRefreshing
 * and finishLoadmore hide the dialog. Detaching from the window hides the dialog and drops it.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.telvatia.android.R;
import com.telvatia.android.ui.dialog.ProgressbarDialog;

public class LinEHomeRefreshLayout extends TwinklingRefreshLayout {
    private ProgressbarDialog mProgressbarDialog = null;
    /**
     * Set only by showStartAnimation and cleared only by finishRefreshing; a pull-down refresh
     * started by the base layout does not set it.
     */
    private boolean isRefreshing = false;

    public LinEHomeRefreshLayout(Context context) {
        super(context);
    }

    public LinEHomeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinEHomeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI() {
        setEnableRefresh(true);
        setFloatRefresh(false);
        setAutoLoadMore(false);
        setEnableLoadmore(false);
        setEnableOverScroll(false);
        SinaRefreshView mSinaRefreshView = new SinaRefreshView(getContext());
        mSinaRefreshView.setArrowResource(R.drawable.pull_down_arrow);
        mSinaRefreshView.setTextColor(getResources().getColor(R.color.dark_blue));
        // substring(1) drops the first character of the tip text taken from the string resource.
        mSinaRefreshView.setPullDownStr(getContext().getString(R.string.pull_to_refresh_tips).substring(1));
        mSinaRefreshView.setRefreshingStr("");
        setHeaderView(mSinaRefreshView);

        BallPulseView mBallPulseView = new BallPulseView(getContext());
        mBallPulseView.setNormalColor(getResources().getColor(R.color.base_yellow));
        mBallPulseView.setAnimatingColor(getResources().getColor(R.color.base_yellow));
        setBottomView(mBallPulseView);

        // Until initUI runs, the dialog is null, so showProgress and hideProgress do nothing.
        mProgressbarDialog = new ProgressbarDialog(getContext());
    }

    public void showStartAnimation() {
        showProgress();
        isRefreshing = true;
    }

    @Override
    public void finishRefreshing() {
        super.finishRefreshing();
        hideProgress();
        isRefreshing = false;
    }

    @Override
    public void finishLoadmore() {
        super.finishLoadmore();
        hideProgress();
    }

    public void showProgress() {
        // The view's context must be an AppCompatActivity, or this cast throws a
        // ClassCastException. The dialog is shown only while that activity is not finishing.
        AppCompatActivity context = (AppCompatActivity)getContext();
        if (mProgressbarDialog != null && context != null && !context.isFinishing()) {
            mProgressbarDialog.show();
        }
    }

    public void hideProgress() {
        AppCompatActivity context = (AppCompatActivity)getContext();
        if (mProgressbarDialog != null && context != null && !context.isFinishing()) {
            mProgressbarDialog.forceDismiss();
        }
    }

    /**
     * Returns this class's own flag, not the base layout's internal refresh state.
     */
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Starts the base layout's refresh animation only; unlike showStartAnimation, it neither shows
     * the dialog nor sets the flag.
     */
    public void startRefreshAni() {
        startRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideProgress();
        // With the dialog gone, later show and hide calls do nothing unless initUI runs again.
        mProgressbarDialog = null;
    }
}
