/*
 * Binds DeviceWorkRecordActivity to its layout. The constructor looks up each view by id under a
 * root view and stores it in the activity's fields. It also attaches click listeners that send the
 * previous, picker and next month controls to onViewClicked. unbind reverses this by clearing the
 * fields and detaching the listeners, and it can run only once.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.telvatia.android.R;

public class DeviceWorkRecordActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here means the bindings were already cleared.
     */
    private DeviceWorkRecordActivity target;

    /**
     * Kept only so unbind can detach the listeners from the three month views.
     */
    private View view2131297169;
    private View view2131297112;
    private View view2131297213;

    @UiThread
    public DeviceWorkRecordActivity_ViewBinding(DeviceWorkRecordActivity target) {
        // Uses the window's decor view as the root, so it finds the views only after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceWorkRecordActivity_ViewBinding(final DeviceWorkRecordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has another type, so a
        // layout missing any of these views fails at bind time rather than later.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.barchartOilWear = Utils.findRequiredViewAsType(source, R.id.barchart_oil_wear, "field 'barchartOilWear'", BarChart.class);
        target.barchartWorkRecord = Utils.findRequiredViewAsType(source, R.id.barchart_work_record, "field 'barchartWorkRecord'", BarChart.class);
        view = Utils.findRequiredView(source, R.id.tv_last_month, "field 'tvLastMonth' and method 'onViewClicked'");
        target.tvLastMonth = Utils.castView(view, R.id.tv_last_month, "field 'tvLastMonth'", TextView.class);
        view2131297169 = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before passing the view to
        // onViewClicked, which then switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_month, "field 'tvChangeMonth' and method 'onViewClicked'");
        target.tvChangeMonth = Utils.castView(view, R.id.tv_change_month, "field 'tvChangeMonth'", TextView.class);
        view2131297112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_month, "field 'tvNextMonth' and method 'onViewClicked'");
        target.tvNextMonth = Utils.castView(view, R.id.tv_next_month, "field 'tvNextMonth'", TextView.class);
        view2131297213 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.oilTv = Utils.findRequiredViewAsType(source, R.id.oil_tv, "field 'oilTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceWorkRecordActivity target = this.target;
        // A second unbind call fails here, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.barchartOilWear = null;
        target.barchartWorkRecord = null;
        target.tvLastMonth = null;
        target.tvChangeMonth = null;
        target.tvNextMonth = null;
        target.oilTv = null;

        // Removing the listeners drops the references to the activity held by the anonymous
        // listener classes.
        view2131297169.setOnClickListener(null);
        view2131297169 = null;
        view2131297112.setOnClickListener(null);
        view2131297112 = null;
        view2131297213.setOnClickListener(null);
        view2131297213 = null;
    }
}
