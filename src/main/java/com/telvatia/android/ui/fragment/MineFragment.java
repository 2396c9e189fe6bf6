/*
 * Builds the "mine" tab: it switches between the logged-in and guest layouts, shows the nickname,
 * and turns the integral and repayment entries on or off from AppConfigBean switches. EventBus
 * messages update the tab on login success or a config change, and the click handler sends each
 * entry to its screen. The two authentication entries first check through isSupplementaryInfo that
 * an ID card and name are on file. Each time the tab is shown again, it loads the stored avatar
 * URL with Glide and clears the host toolbar's menu. When the activity result matches
 * ACCOUNT_MODIFY_REQUEST_CODE, it fetches the user again, stores the user globally and in
 * preferences, and redraws.
 */
package com.telvatia.android.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.LinEHomeDialog;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AppConfigBean;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.activity.AccountInfoActivity;
import com.telvatia.android.ui.activity.AccountsAuthActivity;
import com.telvatia.android.ui.activity.DevicesAuthActivity;
import com.telvatia.android.ui.activity.IntegralCenterActivity;
import com.telvatia.android.ui.activity.LoginActivity;
import com.telvatia.android.ui.activity.MainActivity;
import com.telvatia.android.ui.activity.MessageCenterActivity;
import com.telvatia.android.ui.activity.RepaymentActivity;
import com.telvatia.android.ui.activity.SettingActivity;
import com.telvatia.android.ui.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseMainFragment {

    @BindView(R.id.user_portrait)
    CircleImageView userPortrait;//头像

    @BindView(R.id.tv_user_name)
    TextView tvUserName;//用户名

    @BindView(R.id.login)
    TextView login;//登录按钮

    @BindView(R.id.account_layout)
    LinearLayout accountLayout;//账户信息
    @BindView(R.id.lin_integral_layout)
    LinearLayout linIntegralLayout;//积分中心
    @BindView(R.id.repayment_layout)
    LinearLayout repaymentLayout;//还款
    @BindView(R.id.setting_layout)
    LinearLayout settingLayout;//设置
    @BindView(R.id.news_layout)
    LinearLayout newsLayout;//消息中心

    @BindView(R.id.un_login_ll)
    LinearLayout unLoginLl;

    @BindView(R.id.login_ll)
    LinearLayout loginLl;

    @BindView(R.id.view_repay)
    View viewRepay;//角标

    /**
     * Filled by refreshView, which decrypts the "user_ssn" value stored under "user_data".
     */
    private String mSsn = "";//用户身份证号
    private Context mContext;


    /**
     * No arguments are put into the bundle; the tab takes all its state from global objects and
     * preferences.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.tab_mine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, v);
        // Unregistered in onDestroy; a view built again for the same fragment finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册事件
        }
        //判断是否登录
        if (Navigator.getInstance(getActivity()).isUserLogin()) {
            // The login state picks which of the two containers is shown; refreshView then fills
            // the shared views.
            loginLl.setVisibility(View.VISIBLE);
            unLoginLl.setVisibility(View.GONE);
        } else {
            unLoginLl.setVisibility(View.VISIBLE);
            loginLl.setVisibility(View.GONE);
        }
        // Runs after ButterKnife binding, because it writes to the bound views.
        refreshView();
        return v;
    }

    /**
     * 接受EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublicEventBean event) {
        // Events with an empty key, or with a key not listed here, are ignored.
        if (!TextUtils.isEmpty(event.eventKey)) {
            if (event.eventKey.equals("eventbuskey_loginsuccess_update")) {
                // Only the move to logged-in is handled here; no event in this method switches
                // back to the guest layout.
                loginLl.setVisibility(View.VISIBLE);
                unLoginLl.setVisibility(View.GONE);
                refreshView();
            }else if (event.eventKey.equals("eventbuskey_update_configparam")) {
                // Same switch logic as the end of refreshView; the repayment badge follows the
                // repayment switch, not a count.
                linIntegralLayout.setVisibility(AppConfigBean.getInstance().getIntegralSwitch() ? View.VISIBLE : View.GONE);
                repaymentLayout.setVisibility(AppConfigBean.getInstance().isRepaymentSwitch() ? View.VISIBLE : View.GONE);
                viewRepay.setVisibility(AppConfigBean.getInstance().isRepaymentSwitch() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reads the stored ID number, the global user object and the login state. A logged-in user
     * whose global object is null gets an empty name, and a guest gets the default name.
     */
    public void refreshView() {
        String ssn = SharedPreferenceUtil.getStringValue("user_data", "user_ssn");
        String userName = "";
        if (AndroidApplication.loginUserObject != null) {
            userName = AndroidApplication.loginUserObject.getNickName();
        }
        // Decrypts only when a stored value exists; when it does not, mSsn keeps its previous
        // value, which starts as "".
        if (ssn != null) {
            mSsn = AESUtil.decrypt(ssn);
        }
        if (!Navigator.getInstance(getActivity()).isUserLogin()) {
            tvUserName.setText(R.string.default_user_name);
        } else {
            tvUserName.setText(userName);
        }
        linIntegralLayout.setVisibility(AppConfigBean.getInstance().getIntegralSwitch() ? View.VISIBLE : View.GONE);
        repaymentLayout.setVisibility(AppConfigBean.getInstance().isRepaymentSwitch() ? View.VISIBLE : View.GONE);
        viewRepay.setVisibility(AppConfigBean.getInstance().isRepaymentSwitch() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.account_layout,//账户信息
            R.id.lin_integral_layout,//积分中心
            R.id.user_portrait, R.id.login, R.id.repayment_layout,//还款
            R.id.setting_layout,//设置
            R.id.news_layout,//消息中心
            R.id.accounts_auth_layout,//账户认证
            R.id.devices_auth_layout//设备认证

    })
    public void onClick(View view) {
        // Built on every click but used only by the portrait and login cases. NEW_TASK together
        // with CLEAR_TASK clears the current task, so back does not return here from login.
        Intent intent = LoginActivity.newIntent(getContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        switch (view.getId()) {
            case R.id.account_layout:
                // Opened with false, whereas the incomplete-info dialog opens the same screen with
                // true; the result is handled in onActivityResult.
                Intent accountIntent = AccountInfoActivity.newIntent(getContext(),false);
                startActivityForResult(accountIntent,AccountInfoActivity.ACCOUNT_MODIFY_REQUEST_CODE);
                break;
            case R.id.lin_integral_layout:
                startActivity(new Intent(getContext(), IntegralCenterActivity.class));
                break;
            case R.id.user_portrait:
                //判断是否登录
                if (!Navigator.getInstance(getActivity()).isUserLogin()) {
                    // A guest's portrait tap opens login, while a logged-in user's tap does
                    // nothing.
                    startActivity(intent);
                }
                break;
            case R.id.login:
                startActivity(intent);
                break;
            case R.id.repayment_layout:
                Intent repayIntent = RepaymentActivity.newIntent(getContext());
                startActivity(repayIntent);
                break;
            case R.id.news_layout:
                startActivity(new Intent(getContext(), MessageCenterActivity.class));
                break;

            case R.id.setting_layout://设置
                Intent settingIntent = SettingActivity.newIntent(getContext());
                // Started through the activity, so the result goes to the host activity with
                // REQUEST_CODE_SETTING and not to this fragment's onActivityResult.
                getActivity().startActivityForResult(settingIntent, MainActivity.REQUEST_CODE_SETTING);
                break;
            case R.id.accounts_auth_layout://账户认证
                // Opens the authentication screen only when the info check passes; otherwise the
                // check's dialog is already on screen.
                if (!isSupplementaryInfo()) {
                    Intent accountsAuth = new Intent(getActivity(), AccountsAuthActivity.class);
                    getActivity().startActivity(accountsAuth);
                }
                break;
            case R.id.devices_auth_layout://设备认证
                if (!isSupplementaryInfo()) {
                    Intent devicesAuth = new Intent(getActivity(), DevicesAuthActivity.class);
                    getActivity().startActivity(devicesAuth);
                }
                break;
        }
    }

    /**
     * 检查用户是否补全信息
     */
    private boolean isSupplementaryInfo() {
        // Returns true and shows the dialog when the ID card or the name is empty. Without a user
        // (a guest) it returns false, and the screen's own login gate asks to log in.
        boolean result = false;
        // Example: ID card "123" with an empty name gives true, and both non-empty gives false.
        if (AndroidApplication.loginUserObject != null && (TextUtils.isEmpty(AndroidApplication.loginUserObject.getIdCard()) || TextUtils.isEmpty(AndroidApplication.loginUserObject.getName()))) {
            result = true;
            LinEHomeDialog linEHomeDialog = new LinEHomeDialog(getActivity(), "", getString(R.string.supplementary_info_msg));
            linEHomeDialog.setOnDialogClickListener(new LinEHomeDialog.OnDialogClickListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    Intent accountIntent = AccountInfoActivity.newIntent(getActivity(),true);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(accountIntent,AccountInfoActivity.ACCOUNT_MODIFY_REQUEST_CODE);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            linEHomeDialog.show();

        }
        return result;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            //设置头像
            String imgUrl = SharedPreferenceUtil.getStringValue("user_data", "img_url");
            // A missing or empty URL leaves the portrait as it is.
            if (imgUrl != null && !imgUrl.isEmpty()) {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.mine_head)//图片加载出错的时候显示
                        .placeholder(R.drawable.mine_head)//在图片没有加载处理的时候显示
                        .diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(getActivity())
                        .load(imgUrl)
                        .apply(options)
                        .into(userPortrait);
            }
            // The toolbar belongs to the host activity; clearing its menu leaves this tab with no
            // menu items.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.getMenu().clear();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, and any value other than ACCOUNT_MODIFY_REQUEST_CODE does
        // nothing.
        switch (resultCode) {
            case AccountInfoActivity.ACCOUNT_MODIFY_REQUEST_CODE:
                updateUserInfo();
                break;
            default:
                break;
        }
    }

    private void updateUserInfo() {
        // Failures are dropped without a message, and the screen keeps the old user data.
        RetrofitClient.getInstance(getActivity(), Global.HOST_API).createBaseApi().getUserInfo(new BaseSubscriber<BaseRspObject<UserObject>>(getActivity()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
            }

            @Override
            public void onNext(BaseRspObject<UserObject> baseRspObject) {
                if (baseRspObject != null && !baseRspObject.isError()) {
                    UserObject userObject = baseRspObject.getData();
                    if (userObject != null) {
                        // Replaces the global user that refreshView and isSupplementaryInfo read.
                        AndroidApplication.loginUserObject = userObject;
                        if (userObject.getSsn() != null) {
                            // The ID number, user id and token are stored encrypted, and the
                            // nickname is stored as plain text. Each is written only when
                            // non-null, so a null field leaves the old stored value in place.
                            SharedPreferenceUtil.putStringValue("user_data", "user_ssn", AESUtil.encrypt(userObject.getSsn()));
                        }
                        if (userObject.getUserId() != null) {
                            SharedPreferenceUtil.putStringValue("user_data", "user_id", AESUtil.encrypt(userObject.getUserId()));
                        }
                        if (userObject.getToken() != null) {
                            SharedPreferenceUtil.putStringValue("user_data", "token", AESUtil.encrypt(userObject.getToken()));
                        }
                        if (userObject.getNickName() != null) {
                            SharedPreferenceUtil.putStringValue("user_data", "nick_name", userObject.getNickName());
                        }
                        // Redraws so the new nickname and switches appear.
                        refreshView();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded register in onCreateView, so the subscriber stays registered from
        // the first view until the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
