/*
 * Shows two pages of MineEmergencyCallFragment, built with arguments 0 and 1, in a ViewPager tied
 * to a TabLayout under a toolbar. The toolbar's "+" text opens ReleaseHelpActivity. onCreate binds
 * the views before building the pages and wiring the listeners. The boolean extra
 * "key_update_my_emergencycall" opens the second page at start. At runtime, an event whose key is
 * "eventbuskey_push" moves to that page and then posts an "eventbuskey_myupdaterescue" event.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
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
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.adapter.ViewPagerAdapter;
import com.telvatia.android.ui.fragment.BaseMainFragment;
import com.telvatia.android.ui.fragment.MineEmergencyCallFragment;

import java.util.ArrayList;

@BindEventBus
public class EmergencyCallActivity extends BaseActivity {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.iv_right)
    ImageView ivTelvaTiaLogo;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Holds the two page fragments in tab order: index 0 is the seek-help page and index 1 is the
     * rescue page.
     */
    private ArrayList<BaseMainFragment> fragmentsList;
    /**
     * Starts as two null entries. initFragment replaces it with the two localized titles before
     * the adapter is built, so the tabs added before that point get null text.
     */
    private String[] mTabs = new String[2];

    ViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and the binding must run before initView
        // and initFragment touch the views.
        setContentView(R.layout.activity_emergency_help);
        ButterKnife.bind(this);
        initView();
        initFragment();
        initLinstener();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_emergency_call_for_help);
    }

    private void initView() {
        // An empty built-in title leaves toolbarTitle as the only visible heading.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_emergency_call_for_help);
        toolbar.setNavigationIcon(R.drawable.back);
        // The right-hand logo is hidden and a large "+" text is shown in its place; initLinstener
        // makes that text open ReleaseHelpActivity.
        ivTelvaTiaLogo.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("+");
        tvRight.setTextSize(20);
    }

    private void initFragment() {
        fragmentsList = new ArrayList<>();
        boolean isUserLogin=Navigator.getInstance(this).isUserLogin();
        if (fragmentsList.isEmpty()) {
            // The integer argument separates the two pages; its order must match the titles added
            // below, seek help first and rescue second.
            fragmentsList.add(MineEmergencyCallFragment.newInstance(0));
            fragmentsList.add(MineEmergencyCallFragment.newInstance(1));
            ArrayList<String> titles = new ArrayList<>();

            tabLayout.addTab(tabLayout.newTab().setText(mTabs[0]));
            titles.add(getResources().getString(R.string.txt_my_seek_help));

            tabLayout.addTab(tabLayout.newTab().setText(mTabs[1]));
            titles.add(getResources().getString(R.string.txt_my_rescue));

            if (titles != null) {
                // Swaps the placeholder array for the real titles, in the same order as
                // fragmentsList, before they reach the adapter.
                mTabs = titles.toArray(new String[titles.size()]);
            }
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList, mTabs);
            viewpager.setAdapter(mViewPagerAdapter);
            tabLayout.setupWithViewPager(viewpager);
            // The extra defaults to false, so a plain launch opens page 0 and only a launch that
            // sets it opens the rescue page.
            if (getIntent().getBooleanExtra("key_update_my_emergencycall",false)){
                viewpager.setCurrentItem(1);
            }
            else {
                viewpager.setCurrentItem(0);
            }
        }
    }

    private void initLinstener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmergencyCallActivity.this, ReleaseHelpActivity.class));
            }
        });
    }

    @Override
    protected void receiveEvent(Event event) {
        // Lets the base class handle the event first; the handling below only adds the page
        // switch.
        super.receiveEvent(event);
        // Events whose data is not a PublicEventBean are ignored.
        if (event != null && event.getData() instanceof PublicEventBean) {
            PublicEventBean eventBean = (PublicEventBean) event.getData();
            if (eventBean.eventKey.equals("eventbuskey_push")){
                // Moves to the rescue page and then posts a new event with key
                // eventbuskey_myupdaterescue for other subscribers.
                viewpager.setCurrentItem(1);
                EventBusUtil.sendEvent(new Event<PublicEventBean>(new PublicEventBean("eventbuskey_myupdaterescue")));
            }
        }
    }
}
