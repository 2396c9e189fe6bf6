/*
 * Shows the latest-news screen by setting the toolbar text from latest_news, making the back icon
 * finish the activity and putting a NewsListFragment into the shared container layout. The same
 * string also names the activity.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.ui.fragment.NewsListFragment;

/**
 * 最新资讯：承载分页新闻列表 NewsListFragment。
 */
public class NewsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        ButterKnife.bind(this);

        // The built-in title is blanked so only the toolbarTitle view shows text.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.latest_news);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only a fresh start creates the list fragment; on recreation the fragment manager
        // restores the existing one with its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, NewsListFragment.newInstance()).commit();
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.latest_news);
    }
}
