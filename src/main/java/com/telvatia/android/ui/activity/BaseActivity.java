/*
 * Shared base for the app's activities, built on SupportActivity. onCreate builds a loading dialog
 * and registers with EventBus when the concrete class carries BindEventBus, and onDestroy undoes
 * both under the same check. onResume and onPause report page start and end to TCAgent under the
 * label each subclass supplies through getActivityDescription. It also offers progress, toast,
 * keyboard, login-check and permission helpers, and passes bus events on to an overridable
 * receiveEvent.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.util.AntiShake;
import com.telvatia.android.common.util.LogUtils;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.dialog.ProgressbarDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends SupportActivity {
    /**
     * Created in onCreate and set to null in onDestroy; showProgressBar expects it to exist
     * between those two calls.
     */
    private Dialog mProgressDialog;
    private Toast toast = null;
    /**
     * Not assigned here; subclasses set it, and until then showLinEHomeProgress and
     * hideLinEHomeProgress do nothing.
     */
    protected ProgressbarDialog linEHomeProgressDialog = null;

    public AntiShake antiShakeUtil = new AntiShake();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.LOGD("BaseActivity",getClass().getSimpleName());

        PushAgent.getInstance(this).onAppStart();

        mProgressDialog = new Dialog(this, R.style.progress_dialog);
        mProgressDialog.setContentView(R.layout.loading_dialog);
        // Neither back nor an outside tap closes the loading dialog; only showProgressBar(false)
        // or onDestroy takes it down.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The annotation is read at runtime on the concrete class, so only annotated subclasses
        // are registered and receive onEventBusCome.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page that onResume started, using the same description string.
        TCAgent.onPageEnd(this,getActivityDescription());
        // Also asks Navigator to dismiss its dialog whenever the activity leaves the foreground.
        Navigator.getInstance(this).dissMissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getActivityDescription());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same annotation check as onCreate, so only registered activities are
        // unregistered.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusUtil.unregister(this);
        }

        // The dialog is dismissed rather than hidden here, then dropped.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (linEHomeProgressDialog != null) {
            linEHomeProgressDialog.forceDismiss();
        }
    }

    protected abstract String getActivityDescription();

    protected void showProgressBar(boolean show) {
        showProgressBar(show, "");
    }

    public void showProgressBar(boolean show, String message) {
        if (show) {
            // Looks up the message view inside the dialog's layout and sets its text before each
            // show.
            TextView msg = (TextView) mProgressDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText(message);

            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null) {
                // hide keeps the dialog for later shows; only onDestroy dismisses it.
                mProgressDialog.hide();
            }
        }
    }

    protected void showProgressBar(boolean show, int message) {
        // Resolves the string resource and delegates to the String overload.
        String text = getString(message);
        showProgressBar(show, text);
    }

    protected void showProgressBar(int messageId) {
        String message = getString(messageId);
        showProgressBar(true, message);
    }

    public void showLinEHomeProgress() {
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if(linEHomeProgressDialog != null && !isFinishing()) {
            linEHomeProgressDialog.show();
        }
    }

    public void hideLinEHomeProgress() {
        if(linEHomeProgressDialog != null && !isFinishing()) {
            linEHomeProgressDialog.forceDismiss();
        }
    }

    /**
     * Returns true only when a user is logged in and, for an isWxLogin login, loginUserObject is
     * null or getBindSsn is not 0. No login shows the register dialog and a bind state of 0 shows
     * the bind-phone dialog; both return false.
     */
    protected boolean parseLoginStatus() {
        boolean loginSucess = false;
        if (Navigator.getInstance(this).isUserLogin()) {
            if (Navigator.getInstance(this).isWxLogin()) {          //判断是否微信登陆
                if (AndroidApplication.loginUserObject!=null && AndroidApplication.loginUserObject.getBindSsn() == 0) {     //判断是未绑定手机号
                    Navigator.getInstance(this).showBindPhoneDialog();
                    return loginSucess;
                }
                loginSucess = true;
            } else {
                loginSucess = true;
            }
        } else {
            Navigator.getInstance(this).showRegisterDialog();
        }
        return loginSucess;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard first, and the default key handling still runs because the super
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftInput();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    public void alertToast(String text) {
        SingleToast.showMiddleToast(this, text);
    }

    public void alertToast(int txtId) {
        SingleToast.showMiddleToast(this, txtId);
    }

    public RxPermissions getRxPermissions() {
        // Builds a new RxPermissions bound to this activity on each call.
        return new RxPermissions(this);
    }


    /**
     * Delivered on the main thread, and only to activities registered in onCreate; null events are
     * dropped before they reach receiveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    /**
     * Empty hook that subclasses override to handle bus events.
     */
    protected void receiveEvent(Event event) {
    }
}
