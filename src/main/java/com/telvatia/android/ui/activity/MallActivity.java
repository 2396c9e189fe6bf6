/*
 * Shows the mall screen by setting the toolbar text from tab_mall, making the back icon finish the
 * activity and placing a MallFragment in the shared fragment container layout. The same string
 * also serves as the activity description.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.ui.fragment.MallFragment;

/**
 * 商城：承载商城入口页 MallFragment。
 */
public class MallActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        ButterKnife.bind(this);

        // The toolbar's own title is blanked so that the text appears only in the separate
        // toolbarTitle view.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.tab_mall);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The fragment is added only on a fresh start; after recreation the fragment manager has
        // already restored MallFragment, and replacing it would throw away that instance's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, MallFragment.newInstance()).commit();
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.tab_mall);
    }
}
