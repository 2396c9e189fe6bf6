/*
 * Shows the user's points records in two tabs, each backed by its own IntegralRecordFragment that
 * gets an int under "key_integral_record": 1 for the income tab and 2 for the expenditure tab.
 * initFragment builds both fragments, collects their titles from string resources and hands
 * fragments and titles to a ViewPagerAdapter linked to the tab layout. initView and initLinstener
 * only set up the toolbar and its back navigation.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.fragment.BaseMainFragment;
import com.telvatia.android.ui.fragment.IntegralRecordFragment;

import java.util.ArrayList;

/*
用户积分记录
 */
public class IntegralRecordActivity extends BaseActivity {

    @BindView(R.id.toolbarTitle) TextView toolbarTitle;
    @BindView(R.id.iv_right) ImageView ivTelvatia;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewpager) ViewPager viewpager;
    private ArrayList<BaseMainFragment> fragmentsList;
    /**
     * Holds two null entries until initFragment replaces it with the resource titles, so the two
     * addTab calls create tabs without text.
     */
    private String[] mTabs = new String[2];
    ViewPagerAdapter mViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_tablayout);
        ButterKnife.bind(this);
        initView();
        initFragment();
        initLinstener();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_integral_record);
    }


    private void initView() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_integral_record);
        // Shows the right-side toolbar image, which the points center screen hides.
        ivTelvatia.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.back);
    }

    private void initFragment() {
        fragmentsList = new ArrayList<>();

        if (fragmentsList.isEmpty()) {
            IntegralRecordFragment income = new IntegralRecordFragment();
            Bundle bunIncome = new Bundle();
            // The values 1 and 2 are all that tell the two otherwise identical fragments apart;
            // fragment order must match title order, income first and expenditure second.
            bunIncome.putInt("key_integral_record",1);
            income.setArguments(bunIncome);
            fragmentsList.add(income);

            IntegralRecordFragment pay = new IntegralRecordFragment();
            Bundle bunPay = new Bundle();
            bunPay.putInt("key_integral_record",2);
            pay.setArguments(bunPay);
            fragmentsList.add(pay);

            ArrayList<String> titles = new ArrayList<>();
                tabLayout.addTab(tabLayout.newTab().setText(mTabs[0]));
                titles.add(getResources().getString(R.string.txt_income));
                tabLayout.addTab(tabLayout.newTab().setText(mTabs[1]));
                titles.add(getResources().getString(R.string.txt_expenditure));


            if (titles != null) {
                mTabs = titles.toArray(new String[titles.size()]);
            }

            // The fragment list and the title array are passed side by side: index 0 is income and
            // index 1 is expenditure.
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTabs);
            viewpager.setAdapter(mViewPagerAdapter);
            // setupWithViewPager clears the tab layout and rebuilds its tabs from the pager
            // adapter, so the visible tabs come from the adapter and not from the earlier addTab
            // calls.
            tabLayout.setupWithViewPager(viewpager);
        }

    }

    private void initLinstener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
