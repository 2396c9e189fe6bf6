/*
 * Hosts a single AddToGroupFragment in the content frame, handing it the launching intent's extras
 * as arguments, and asks for confirmation before leaving while that fragment reports a non-empty
 * selection. The toolbar navigation button and the hardware Back key use the same check: with
 * items selected, showReturnDialog is shown, otherwise the activity finishes. At most one
 * confirmation dialog is held in linEHomeDialog, and onDestroy dismisses and clears it.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvatia.android.R;
import com.telvatia.android.common.util.LinEHomeDialog;
import com.telvatia.android.ui.dialog.ProgressbarDialog;
import com.telvatia.android.ui.fragment.AddToGroupFragment;

public class AddToGroupActivity extends BaseActivity {

    private static final String TAG = "AddToGroupActivity";

    public static final String ALREADY_ADDED_LIST = "already_added_list";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    AddToGroupFragment addToGroupFragment;

    private LinEHomeDialog linEHomeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        ButterKnife.bind(this);
        initActionBar();
        // On a restore the fragment manager re-attaches the earlier fragment itself, so a new
        // fragment is created and placed only on a first creation.
        if (savedInstanceState == null) {
            addToGroupFragment = AddToGroupFragment.newInstance();
            // The extras travel unchanged to the fragment as its arguments.
            Bundle mBundle = getIntent().getExtras();
            addToGroupFragment.setArguments(mBundle);
            // Not added to the back stack, so Back is never consumed by popping this fragment.
            replaceFragment(addToGroupFragment, AddToGroupFragment.class.getSimpleName(), false);
        }
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.add_device);
    }

    private void initActionBar() {
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.add_device));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selection exists only when the fragment is present and its selected list is
                // non-empty; any other case leaves at once.
                if(addToGroupFragment != null && !addToGroupFragment.getSelectedList().isEmpty()){
                    showReturnDialog();
                }else{
                    finish();
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linEHomeProgressDialog = new ProgressbarDialog(this);
    }

    /**
     * commitAllowingStateLoss lets the transaction run even after the activity state has been
     * saved, at the cost of that transaction being missing if the state is later restored.
     */
    protected void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 退出选择充电桩对话框
     */
    public void showReturnDialog() {
        // An earlier dialog is dismissed before a new one is built, so repeated Back presses keep
        // only one dialog on screen.
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
        }
        linEHomeDialog = new LinEHomeDialog(this, "", getString(R.string.return_charge_device_isnull));
        linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        linEHomeDialog.show();
    }

    @Override
    public void onDestroy() {
        linEHomeProgressDialog = null;
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (linEHomeDialog != null) {
            linEHomeDialog.dismiss();
            linEHomeDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {         //按下的如果是Back
            if(addToGroupFragment != null && !addToGroupFragment.getSelectedList().isEmpty()){
                showReturnDialog();
            }else{
                finish();
            }
        }
        // The superclass result is returned for every key, Back included.
        return super.onKeyDown(keyCode, event);
    }

}
