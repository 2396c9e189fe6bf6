/*
 * Connects ResetPwdActivity's annotated fields and its click handler to views in the inflated
 * layout. The constructor looks up each view by id under the given root, casts it to the field's
 * type and stores it on the activity. It also gives the bind button a debounced listener that
 * calls onViewClicked. unbind reverses all of this once, clearing every field and the click
 * listener, and a second call throws.
 */
package com.telvatia.android.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvatia.android.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as the marker that the bindings are
     * already cleared.
     */
    private ResetPwdActivity target;
    /**
     * Kept only so that unbind can remove the click listener from the bind button.
     */
    private View bindView;

    @UiThread
    public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
        // The one-argument form uses the activity window's decor view as the root, so ids are
        // searched across the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPwdActivity_ViewBinding(ResetPwdActivity target, View source) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.etCurrentLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_current_login_pwd, "field 'etCurrentLoginPwd'", EditText.class);
        target.etLoginNewpwd = Utils.findRequiredViewAsType(source, R.id.et_login_newpwd, "field 'etLoginNewpwd'", EditText.class);
        target.etLoginNewpwdAgain = Utils.findRequiredViewAsType(source, R.id.et_login_newpwd_again, "field 'etLoginNewpwdAgain'", EditText.class);
        // The bind button is looked up once as a plain View. That same reference is cast for the
        // field, stored in bindView and given the listener.
        View view;
        view = Utils.findRequiredView(source, R.id.bind, "field 'bind' and method 'onViewClicked'");
        target.bind = Utils.castView(view, R.id.bind, "field 'bind'", Button.class);
        bindView = view;
        // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
        // double tap does not start two reset requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cbOldPwd = Utils.findRequiredViewAsType(source, R.id.cb_old_pwd, "field 'cbOldPwd'", CheckBox.class);
        target.cbNewPwd = Utils.findRequiredViewAsType(source, R.id.cb_new_pwd, "field 'cbNewPwd'", CheckBox.class);
        target.cbAgainPwd = Utils.findRequiredViewAsType(source, R.id.cb_again_pwd, "field 'cbAgainPwd'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPwdActivity target = this.target;
        // Calling unbind a second time fails here instead of running again on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.tvRight = null;
        target.ivRight = null;
        target.toolbar = null;
        target.etCurrentLoginPwd = null;
        target.etLoginNewpwd = null;
        target.etLoginNewpwdAgain = null;
        target.bind = null;
        target.cbOldPwd = null;
        target.cbNewPwd = null;
        target.cbAgainPwd = null;

        // Removing the listener drops the button's reference to the activity held through target.
        bindView.setOnClickListener(null);
        bindView = null;
    }
}
