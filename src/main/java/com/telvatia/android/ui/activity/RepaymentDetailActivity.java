/*
 * Shows the details of one repayment record that a caller passes in the launch intent. The header
 * shows the per-period amount, the bank account, the device price, the returned and unpaid totals,
 * the stage, and a ring for the share of the price already repaid. Below the header, two tabbed
 * fragment pages (unpaid first, returned second) each receive the same record. onCreate reads the
 * record, binds the views, and then runs initFragments, initView and initData in that order.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.model.RepayMentObject;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.fragment.BaseMainFragment;
import com.telvatia.android.ui.fragment.RepayReturnedFragment;
import com.telvatia.android.ui.fragment.RepayUnpaidFragment;
import com.telvatia.android.ui.widget.CircularProgressView;

import java.util.ArrayList;

/**
 * 还款记录详情页面
 * */

public class RepaymentDetailActivity extends BaseActivity {
    private static final String TAG = "RepaymentDetailActivity";
    /**
     * Extra key shared by newIntent and onCreate; the record is written under it with putExtra and
     * read back with getSerializableExtra, so both sides must use this same key.
     */
    private static final String REPAYMENT_DATA = "REPAYMENT_DATA";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.period_should_pay)
    TextView periodShouldPay;
    @BindView(R.id.bank_card)
    TextView bankCard;
    @BindView(R.id.device_total_price)
    TextView deviceTotalPrice;
    @BindView(R.id.returned_amount)
    TextView returnedAmount;
    @BindView(R.id.unpaid_amount)
    TextView unpaidAmount;
    @BindView(R.id.repayment_period)
    TextView repaymentPeriod;
    @BindView(R.id.rate_view)
    CircularProgressView rateView;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    ViewPagerAdapter mViewPagerAdapter;
    /**
     * Pager pages in tab order, index 0 unpaid and index 1 returned; initFragments fills it before
     * initView hands it to the adapter.
     */
    private ArrayList<BaseMainFragment> mFragments = new ArrayList<BaseMainFragment>();
    /**
     * Holds two nulls until initView replaces it with the resource titles, and the adapter is
     * given the replaced array.
     */
    private String[] mTabs = new String[2];

    private RepayMentObject repayMentObject;
    public static Intent newIntent(Context context, RepayMentObject repayMent) {
        Intent intent = new Intent(context, RepaymentDetailActivity.class);
        intent.putExtra(REPAYMENT_DATA, repayMent);
        return intent;
    }
    /**
     * Ratio fed to rateView; it stays 0 when the machine price is missing or zero or when the
     * returned amount is missing.
     */
    float paidRate = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because both fragments and initData are built from this
        // object.
        repayMentObject = (RepayMentObject) getIntent().getSerializableExtra(REPAYMENT_DATA);
        setContentView(R.layout.activity_repayment_detail);
        ButterKnife.bind(this);

        // Falls back to the repayment-record string when the record has no license id.
        title.setText(repayMentObject.getLicenseId() == null ? getResources().getString(R.string.repayment_record) :  repayMentObject.getLicenseId());
        // Fragments come first because initView passes mFragments to the adapter; initData then
        // fills the header views.
        initFragments();
        initView();
        initData();
    }

    @Override
    protected String getActivityDescription() {
        return "还款记录详情";
    }

    private void initFragments() {
        RepayUnpaidFragment unpaidFragment = RepayUnpaidFragment.newInstance(repayMentObject);
        RepayReturnedFragment returnedFragment = RepayReturnedFragment.newInstance(repayMentObject);
        mFragments.add(unpaidFragment);
        mFragments.add(returnedFragment);
    }


    void initView(){
        ArrayList<String> titles = new ArrayList<>();
        // These tabs get null text from the still-unfilled mTabs; setupWithViewPager below
        // rebuilds the tab list from the adapter's page titles, so these manual tabs do not last.
        tabLayout.addTab(tabLayout.newTab().setText(mTabs[0]));
        titles.add(getResources().getString(R.string.unpaid));
        tabLayout.addTab(tabLayout.newTab().setText(mTabs[1]));
        titles.add(getResources().getString(R.string.returned));
        if (titles!= null){
            // Must happen before the adapter is constructed, since the adapter takes mTabs as its
            // titles.
            mTabs = titles.toArray(new String[titles.size()]);
        }

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTabs);
        viewpager.setAdapter(mViewPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
    }

    void initData(){
        if (repayMentObject != null) {
            // Each amount shows an empty string when null, otherwise "¥  " followed by
            // Global.formatPrice(value, false).
            periodShouldPay.setText(repayMentObject.getReturnedAmountPeriod() == null ? "" : "¥  " + Global.formatPrice(repayMentObject.getReturnedAmountPeriod(), false));
            // A null account leaves the field empty; otherwise the text shown is whatever
            // Global.HideBankCardNum returns.
            bankCard.setText(repayMentObject.getBankAccount() == null ? "" : Global.HideBankCardNum(repayMentObject.getBankAccount()));


            // The zero check keeps the division from running on a zero price; the result is the
            // returned amount divided by the machine price.
            if (repayMentObject.getMachinePrice() != null && repayMentObject.getMachinePrice() != 0 && repayMentObject.getReturnedAmount() != null) {
                paidRate = (float) (repayMentObject.getReturnedAmount() / repayMentObject.getMachinePrice());
            }
            // Set even when the ratio was not computed, so the ring then shows the initial 0.
            rateView.setProgress(paidRate);

            deviceTotalPrice.setText(repayMentObject.getMachinePrice() == null ? "" : "¥  " + Global.formatPrice(repayMentObject.getMachinePrice(), false));
            returnedAmount.setText(repayMentObject.getReturnedAmount() == null ? "" : "¥  " + Global.formatPrice(repayMentObject.getReturnedAmount(), false));
            unpaidAmount.setText(repayMentObject.getUnpaidAmount() == null ? "" : "¥  " + Global.formatPrice(repayMentObject.getUnpaidAmount(), false));
            // The stage appears as its plain string value, or as empty text when null.
            repaymentPeriod.setText(repayMentObject.getStage() == null ? "" : String.valueOf(repayMentObject.getStage()));
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page, but every key, back included, is still passed on to the
        // superclass afterwards.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:{
                finish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * ButterKnife attaches this only to the back view, so the switch only ever sees R.id.back.
     */
    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
