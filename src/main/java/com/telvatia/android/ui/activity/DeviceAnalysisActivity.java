/*
 * Shows work analysis for one device, month by month. The device id arrives in the launching
 * intent and also becomes the toolbar title. queryDate holds the selected day as a string. The
 * previous and next month taps, or the date picker, change it and then call initTimeView, which
 * relabels the month buttons and asks the visible DeviceWorkAnalysisFragment to reload for that
 * month. A ViewPager holds the fragments, with two dot images marking the current page.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.dialog.TimePickerDialog;
import com.telvatia.android.ui.fragment.BaseMainFragment;
import com.telvatia.android.ui.fragment.DeviceWorkAnalysisFragment;

import java.util.ArrayList;
import java.util.Date;

public class DeviceAnalysisActivity extends BaseActivity implements TimePickerDialog.TimePickerDialogInterface  {

    private static final String TAG = DeviceAnalysisActivity.class.getSimpleName();
    /**
     * Extra key shared by newIntent, which writes it, and onCreate, which reads it.
     */
    private static final String DEVICE_ID = "DEVICE_ID";

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.iv_dot_1)
    ImageView ivDot1;
    @BindView(R.id.iv_dot_2)
    ImageView ivDot2;
    @BindView(R.id.tv_last_month)
    TextView tvLastMonth;
    @BindView(R.id.cur_date)
    TextView curDate;
    @BindView(R.id.tv_next_month)
    TextView tvNextMonth;
    @BindView(R.id.last_month_ll)
    LinearLayout lastMonthLl;
    @BindView(R.id.next_month_ll)
    LinearLayout nextMonthLl;

    /**
     * onCreate overwrites this with the intent extra, which is null when the activity was started
     * without that extra.
     */
    private String deviceId = "";
    private TimePickerDialog mTimePickerDialog;
    ViewPagerAdapter mViewPagerAdapter;
    ArrayList<BaseMainFragment> fragments = new ArrayList<>();
    BaseMainFragment currentFragment = null;
    /**
     * Starts as today's date formatted by DateUtil.formatDateToDay. It is the string the DateUtil
     * month helpers read and the picker writes.
     */
    private String queryDate = "";
    /**
     * Month numbers shown on the previous and next buttons, computed by DateUtil.getMonth with
     * offsets of -1 and +1.
     */
    private int lastMonth = 0;
    private int nexMonth = 0;

    public static Intent newIntent(Context context, @NonNull String deviceId) {
        Intent intent = new Intent(context, DeviceAnalysisActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra(DEVICE_ID);
        setContentView(R.layout.activity_device_analysis);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        toolbarTitle.setText(deviceId);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.device_analysis);
    }

    private void initView() {
        queryDate = DateUtil.formatDateToDay(new Date());
        // The fragment receives the device id and starting date when created, and later months
        // reach it through getDeviceUsageMethod.
        fragments.add(DeviceWorkAnalysisFragment.newInstance(deviceId, queryDate));
        currentFragment = fragments.get(0);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
                // Page 0 turns the first dot blue, and any other page turns the second dot blue.
                if (position == 0) {
                    ivDot1.setBackgroundResource(R.drawable.point_blue);
                    ivDot2.setBackgroundResource(R.drawable.point_gray);
                } else {
                    ivDot1.setBackgroundResource(R.drawable.point_gray);
                    ivDot2.setBackgroundResource(R.drawable.point_blue);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewpager.setAdapter(mViewPagerAdapter);
        viewpager.setCurrentItem(0);

        initTimeView();
    }

    private void initTimeView() {

        // Each label is the month number followed by the month_label string. Data reloads only
        // when the current fragment is a DeviceWorkAnalysisFragment that is visible, and otherwise
        // only the labels change.
        lastMonth = DateUtil.getMonth(queryDate,-1);
        nexMonth = DateUtil.getMonth(queryDate,1);
        curDate.setText(DateUtil.formatDateToYM(queryDate));
        tvLastMonth.setText(String.valueOf(lastMonth) + getResources().getString(R.string.month_label));
        tvNextMonth.setText(String.valueOf(nexMonth) + getResources().getString(R.string.month_label));
        if (currentFragment != null && currentFragment instanceof DeviceWorkAnalysisFragment && currentFragment.isVisible()) {
            DeviceWorkAnalysisFragment deviceWorkAnalysisFragment = (DeviceWorkAnalysisFragment) currentFragment;
            deviceWorkAnalysisFragment.getDeviceUsageMethod(DateUtil.formatDateToY_M(queryDate));
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity and still passes the key on to super.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick({R.id.last_month_ll, R.id.cur_date, R.id.next_month_ll})
    public void onViewClicked(View view) {
        // antiShakeUtil is inherited from BaseActivity, and when its check returns true for this
        // id the click is dropped.
        if (antiShakeUtil.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.last_month_ll:
                // subMonth with -1 or +1 moves queryDate by one month, and initTimeView then
                // refreshes the labels and data.
                queryDate = DateUtil.subMonth(queryDate,-1);
                initTimeView();
                break;
            case R.id.cur_date:

                // The dialog is created once and reused, with the day column hidden so that only
                // year and month are picked. It opens on the current queryDate.
                if (mTimePickerDialog == null) {
                    mTimePickerDialog = new TimePickerDialog(DeviceAnalysisActivity.this);
                    mTimePickerDialog.setListener(this);
                    mTimePickerDialog.setHideDay(true);
                }
                mTimePickerDialog.showDatePickerDialog(queryDate);
                break;
            case R.id.next_month_ll:
                queryDate = DateUtil.subMonth(queryDate,1);
                initTimeView();
                break;
        }
    }

    @Override
    public void positiveListener() {
        if (mTimePickerDialog != null) {
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(mTimePickerDialog.getYear()).append("-").append(mTimePickerDialog.getMonth()).append("-").append(mTimePickerDialog.getDay());
            queryDate = stringBuilder.toString();
            initTimeView();
        }
    }

    @Override
    public void negativeListener() {

    }
}
