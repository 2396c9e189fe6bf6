/*
 * Base class for main-screen fragments. Subclasses annotated with BindEventBus are registered on
 * the event bus in onCreate and unregistered in onDestroy, and incoming events go to the
 * overridable receiveEvent hook. Page start and end are reported to TCAgent on resume and pause,
 * but only for subclasses returning true from isFirstIndexFragment, and for all subclasses on hide
 * and show. It also offers a login check that opens dialogs, toast helpers and a context that
 * falls back to the application.
 */
package com.telvatia.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.util.SingleToast;
import com.telvatia.android.navigation.Navigator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tendcloud.tenddata.TCAgent;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMainFragment extends SupportFragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same annotation check as onDestroy, so register and unregister stay paired.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 描述：判断用户的登录状态，未登录时弹出注册框，微信登录但未绑定手机时弹出绑定手机框
     */

    public boolean parseLoginStatus() {
        // Returns true when logged in and either not a WeChat login or the phone is bound. A
        // WeChat login with getBindSsn() == 0 shows the bind dialog and returns false. If
        // loginUserObject is null, a WeChat login still returns true.
        boolean status = false;
        if (Navigator.getInstance(getActivity()).isUserLogin()) {
            if (Navigator.getInstance(getActivity()).isWxLogin()) {
                if (AndroidApplication.loginUserObject != null && AndroidApplication.loginUserObject.getBindSsn() == 0) {//0表示没有绑定
                    Navigator.getInstance(getActivity()).showBindPhoneDialog();
                } else {
                    status = true;
                }
            } else {
                status = true;
            }
        } else {
            Navigator.getInstance(getActivity()).showRegisterDialog();
        }
        return status;
    }


    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Cached for getContext, which returns it before falling back to the application.
        if (getActivity() != null) {
            this.activity = getActivity();
        }
    }

    private static final String TAG = "BaseMainFragment";
    @Override
    public void onResume() {
        super.onResume();

        // Defaults to false, so only overriding subclasses report here.
        if (isFirstIndexFragment()) {
            TCAgent.onPageStart(getActivity(), getFragmentDescription());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isFirstIndexFragment()) {
            TCAgent.onPageEnd(getActivity(), getFragmentDescription());
        }
    }

    protected boolean isFirstIndexFragment() {
        return false;
    }

    /**
     * 全局描述，进行统计的
     */
    protected abstract String getFragmentDescription();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports on every hide or show, whatever isFirstIndexFragment returns. Hiding also
        // dismisses any Navigator dialog.
        if (!hidden) {
            TCAgent.onPageStart(getActivity(), getFragmentDescription());
        } else {
            TCAgent.onPageEnd(getActivity(), getFragmentDescription());
            Navigator.getInstance(getActivity()).dissMissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusUtil.unregister(this);
        }
    }


    public void alertToast(String message) {
        SingleToast.showMiddleToast(AndroidApplication.getInstance().getApplicationContext(), message);
    }
    public void alertToast(int message) {
        SingleToast.showMiddleToast(AndroidApplication.getInstance().getApplicationContext(), message);
    }

    @Override
    public Context getContext() {
        if (activity != null) {
            return activity;
        }
        // Returns the application instance when no activity was cached, so callers get a Context
        // rather than null.
        return  AndroidApplication.getInstance();
    }

    /**
     * Builds a new instance on each call, bound to the current activity.
     */
    protected RxPermissions getRxPermissions() {
        return new RxPermissions(getActivity());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Null events are dropped. Subclasses override receiveEvent rather than subscribing
        // themselves.
        if (event != null) {
            receiveEvent(event);
        }
    }

    /**
     * Empty by default; annotated subclasses override it to handle events.
     */
    protected void receiveEvent(Event event) {

    }
}
