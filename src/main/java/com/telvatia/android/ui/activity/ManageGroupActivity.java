/*
 * Hosts ManageGroupFragment and sends both the toolbar arrow and the system back key through
 * onBack, which finishes only when the fragment is absent or reports isUpdate false. The fragment
 * can change the toolbar text through setToolbarTitle. After recreation the fragment is not
 * rebuilt but found again by its class-name tag, so that onBack keeps a reference to it.
 */
package com.telvatia.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.ui.dialog.ProgressbarDialog;
import com.telvatia.android.ui.fragment.ManageGroupFragment;

/**
 * Hosts ManageGroupFragment to create a group (no "group_id" extra) or edit one; the "group_id"
 * and "group_list" extras are handed to the fragment as its arguments.
 */
public class ManageGroupActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    /**
     * Kept so onBack can ask isUpdate; it holds either the newly created instance or the one found
     * by tag, and is null if no fragment carries that tag.
     */
    ManageGroupFragment manageGroupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_group);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Assigns the inherited linEHomeProgressDialog field, which onDestroy sets back to null.
        linEHomeProgressDialog = new ProgressbarDialog(this);
        if (savedInstanceState == null) {
            manageGroupFragment = ManageGroupFragment.newInstance();
            manageGroupFragment.setArguments(getIntent().getExtras());
            // The class simple name is the tag that the else branch searches for;
            // commitAllowingStateLoss lets the transaction go through even if the state has
            // already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, manageGroupFragment, ManageGroupFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            // On recreation the fragment manager has restored the fragment, so only the reference
            // is fetched again.
            manageGroupFragment = (ManageGroupFragment) getSupportFragmentManager()
                    .findFragmentByTag(ManageGroupFragment.class.getSimpleName());
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.group_management);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Leaves at once when nothing was entered; otherwise the fragment asks whether to save first.
     */
    private void onBack() {
        if (manageGroupFragment == null || !manageGroupFragment.isUpdate()) {
            finish();
        }
    }

    @Override
    public void onBackPressedSupport() {
        onBack();
    }

    @Override
    public void onDestroy() {
        // The dialog reference is cleared before the base class tears down.
        linEHomeProgressDialog = null;
        super.onDestroy();
    }
}
