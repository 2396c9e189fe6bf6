/*
 * Hosts four repayment-record lists in a swipeable tab pager and opens a search screen for the
 * current tab's settlement method. onCreate sets up the toolbar, then runs initFragments before
 * initView, which builds the tab titles and passes fragments and titles to the pager adapter.
 * onTabSelected keeps settlementMethod in step with the current tab. The search menu item passes
 * that value to RepaymentSearchActivity.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.fragment.BaseMainFragment;
import com.telvatia.android.ui.fragment.FinanceRentFragment;
import com.telvatia.android.ui.fragment.FinanceStageFragment;
import com.telvatia.android.ui.fragment.RepayFullFragment;
import com.telvatia.android.ui.fragment.RepayStageFragment;

import java.util.ArrayList;

/**
 * 还款记录
 */
public class RepaymentActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{
    private static final String TAG = "RepaymentActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * The order here fixes each page's position and must match both the title order in initView
     * and the codes in onTabSelected.
     */
    private ArrayList<BaseMainFragment> mFragments = new ArrayList<>();

    ViewPagerAdapter mViewPagerAdapter;

    /**
     * Starts as four null entries; initView replaces it with titles from string resources before
     * the adapter is built.
     */
    private String[] mTabs = new String[4];
    MenuItem mSearchMenu;
    /**
     * Starts as "1", the code for position 0, so a search before any tab change uses the first
     * tab's method.
     */
    private String settlementMethod = "1"; //结清方式
    public static Intent newIntent(Context context) {
        return new Intent(context, RepaymentActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        ButterKnife.bind(RepaymentActivity.this);
        //设置toolbar的标题
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.repayment_record));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initFragments();
        initView();
    }


    /**
     * 该Activity的描述
     *
     * @return 返回该Activity的描述;
     */
    @Override
    protected String getActivityDescription() {
        return getString(R.string.repayment_record);
    }

    //添加所有的fragment
    private void initFragments() {

        mFragments.add(RepayFullFragment.newInstance());
        mFragments.add(RepayStageFragment.newInstance());
        mFragments.add(FinanceStageFragment.newInstance());
        mFragments.add(FinanceRentFragment.newInstance());
    }

    void initView() {
        ArrayList<String> titles = new ArrayList<>();
        // These tabs are created while mTabs still holds nulls, so their text is empty;
        // setupWithViewPager below rebuilds the tabs from the pager adapter.
        tabLayout.addTab(tabLayout.newTab().setText(mTabs[0]));
        titles.add(getResources().getString(R.string.repayment_type_full));
        tabLayout.addTab(tabLayout.newTab().setText(mTabs[1]));
        titles.add(getResources().getString(R.string.repayment_type_stage));
        tabLayout.addTab(tabLayout.newTab().setText(mTabs[2]));
        titles.add(getResources().getString(R.string.repayment_type_financing_stage));
        tabLayout.addTab(tabLayout.newTab().setText(mTabs[3]));
        // This listener stays attached when setupWithViewPager repopulates the tabs, so both
        // swipes and taps reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        titles.add(getResources().getString(R.string.repayment_type_financing_rent));

        if (titles != null) {
            // Four titles in the same order as mFragments; for example, position 2 pairs the
            // financing-stage title with FinanceStageFragment.
            mTabs = titles.toArray(new String[titles.size()]);
        }
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTabs);
        viewpager.setAdapter(mViewPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);
    }


    //返回键关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called and the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.repay_list_menu, menu);
        // The menu item with id unbind acts as the search button; its title is cleared so that
        // only the search icon shows.
        mSearchMenu = menu.findItem(R.id.unbind);
        mSearchMenu.setTitle("");
        mSearchMenu.setIcon(R.drawable.navibar_search);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The stored item is looked up again each time the menu is prepared.
        mSearchMenu = menu.findItem(R.id.unbind);


        return true;
    }

    @Override//菜单点击事件
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.unbind:{ //搜索
                RepaymentSearchActivity searchActivity = new RepaymentSearchActivity();
                // settlementMethod holds the code of the last tab selected.
                startActivity(RepaymentSearchActivity.newIntent(RepaymentActivity.this, settlementMethod));
            }
            break;
        }
        // Returns false for every item, including the search item handled above.
        return false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Maps position to code as 0 to "1", 1 to "2", 2 to "4" and 3 to "3". The two financing
        // codes are not in tab order, so reordering the tabs requires changing this switch too.
        // Any position outside 0 to 3 keeps the previous value.
        switch (tab.getPosition()) {
            case 0: // 全款
                settlementMethod = "1";
                break;
            case 1: // 分期
                settlementMethod = "2";
                break;
            case 2: // 融资分期
                settlementMethod = "4";
                break;
            case 3: // 融租
                settlementMethod = "3";
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
