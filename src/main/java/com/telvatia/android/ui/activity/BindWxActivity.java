/*
 * Lets the user link or unlink a WeChat account, with the mode taken from the BIND_WX extra that
 * newIntent sets. In bind mode, onCreate registers a local receiver and sends a WeChat
 * authorization request. When a login broadcast with user info arrives, the receiver stores it in
 * mUserObject and posts a message to mHandler, which calls refreshView to show the avatar and name
 * and enable the button. In unbind mode the logged-in user from the application is shown at once
 * and the button starts enabled. Pressing the button calls bindWx or unBindWx, which on server
 * success set result code BIND_WX_REQUEST_CODE and finish.
 */
package com.telvatia.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.widget.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信Activity
 */
public class BindWxActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.user_portrait)
    CircleImageView userPortrait;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.binded_ll)
    LinearLayout bindedLl;
    @BindView(R.id.bind)
    Button bind;

    private static final String TAG = "BindWxActivity";

    /**
     * Message code the receiver posts to mHandler once login info is received; mHandler acts on no
     * other value.
     */
    public static final int WECHAT_LOGIN_SUCCESS = 0;
    /**
     * Passed to setResult as the result code after a successful bind or unbind; this class never
     * uses it as a request code.
     */
    public static final int BIND_WX_REQUEST_CODE = 12;
    public static final String BIND_WX = "BIND_WX";

    /**
     * True selects bind mode and false selects unbind mode. onCreate reads it from the intent and
     * defaults to true when the extra is absent, and it also decides whether onDestroy unregisters
     * the receiver.
     */
    private boolean isBindWX = true;

    /**
     * User whose avatar and name are shown, and which bindWx reads. It is set by the broadcast in
     * bind mode, or from AndroidApplication.loginUserObject in unbind mode. In bind mode the
     * button is enabled only after this has been set.
     */
    private UserObject mUserObject;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the activity; the receiver posts to it instead of calling refreshView
     * directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WECHAT_LOGIN_SUCCESS:
                    refreshView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered only in bind mode, for the local action ACTION_WECHAT_LOGIN. An extra of 1 means
     * success; any other value, or a missing extra (which defaults to 0), shows the login error
     * toast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("ACTION_WECHAT_LOGIN")) {
                if (intent.getIntExtra("INTENT_KEY_WECHAT_LOGIN", 0) == 1) {// 1 登陆成功
                    mUserObject = (UserObject) intent.getSerializableExtra("WECHAT_LOGIN_USER_INFO");
                    // A success broadcast without a user object is ignored, which leaves the bind
                    // button disabled.
                    if (mUserObject != null) {
                        Message message = new Message();
                        message.what = WECHAT_LOGIN_SUCCESS;
                        mHandler.sendMessage(message);
                    }
                } else {
                    Toast.makeText(BindWxActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Passing true for isBind opens the screen in bind mode; passing false opens it in unbind
     * mode.
     */
    public static Intent newIntent(Context context, boolean isBind) {
        Intent intent = new Intent(context, BindWxActivity.class);
        intent.putExtra(BIND_WX, isBind);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBindWX = getIntent().getBooleanExtra(BIND_WX, true);
        setContentView(R.layout.activity_bind_wx);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        // In bind mode the button stays disabled until refreshView runs with the authorized user's
        // data.
        if (isBindWX) {
            toolbarTitle.setText(R.string.bind_wx);
            bind.setText(R.string.bind);
            bind.setEnabled(false);
        } else {
            toolbarTitle.setText(R.string.unbind_wx);
            bind.setText(R.string.unbind);
            bind.setEnabled(true);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The receiver is registered before the authorization request goes out, so the result
        // broadcast can be received. onDestroy undoes this under the same isBindWX check.
        if (isBindWX) {
            IntentFilter intentFilter = new IntentFilter("ACTION_WECHAT_LOGIN");
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
            wxAuthorized();
        } else {
            mUserObject = AndroidApplication.loginUserObject;
            // With no logged-in user, the views keep their layout defaults, but the unbind button
            // is still enabled.
            if (mUserObject != null) {
                refreshView();
            }
        }
    }

    /**
     * Requires mUserObject to be non-null; both callers check this before calling.
     */
    private void refreshView() {
        String imgUrl = mUserObject.getImgUrl();
        // A null or empty URL skips Glide and leaves the portrait as laid out; otherwise mine_head
        // is shown while the image loads and if it fails.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.mine_head)
                    .placeholder(R.drawable.mine_head)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(this)
                    .load(imgUrl)
                    .apply(options)
                    .into(userPortrait);
        }
        tvUserName.setText(mUserObject.getNickName() == null ? "" : mUserObject.getNickName());
        // Enabling the button here is what makes the bind action available in bind mode.
        bind.setEnabled(true);
    }

    private void wxAuthorized() {
        // If the WeChat app is not installed, only a toast is shown, no request goes out, and the
        // bind button stays disabled.
        if (!(AndroidApplication.getInstance().getApi().isWXAppInstalled())) {
            Toast.makeText(this, getResources().getString(R.string.wx_app_check), Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // This activity does not handle the reply to this request directly; it waits for an
            // ACTION_WECHAT_LOGIN local broadcast that carries the user.
            req.scope = "snsapi_userinfo";
            req.state = "sdlg_wx_login";
            AndroidApplication.getInstance().getApi().sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        // Must mirror the registration condition in onCreate, because only bind mode registered
        // the receiver.
        if (isBindWX) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected String getActivityDescription() {
        return isBindWX ? getString(R.string.bind_wx) : getString(R.string.unbind_wx);
    }

    @OnClick(R.id.bind)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bind:
                if (isBindWX){
                    bindWx();
                }else {
                    unBindWx();
                }
                break;
        }
    }

    void bindWx(){
        // Without a union id, nothing is sent and the button press has no visible effect.
        if (mUserObject.getUnionid() != null) {
            JSONObject request = new JSONObject();
            try {
                request.put("unionId", mUserObject.getUnionid());
                request.put("nickname", mUserObject.getNickName());
                request.put("imgUrl", mUserObject.getImgUrl());
                request.put("country",mUserObject.getContry());
                request.put("province",mUserObject.getProvince());
                request.put("city",mUserObject.getCity());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A non-error response shows a success toast, logs in with the returned user when one
            // is present, sets the result and finishes. An error response shows the server's
            // message, and a null response shows the generic failure text.
            RetrofitClient.getInstance(BindWxActivity.this, Global.HOST_API).createBaseApi()
                    .bindWx(request, new BaseSubscriber<BaseRspObject<UserObject>>(BindWxActivity.this) {
                        @Override
                        public void onNext(BaseRspObject<UserObject> userObjectBaseRspObject) {
                            if (userObjectBaseRspObject != null){
                                if (!userObjectBaseRspObject.isError()) {
                                    UserObject userObject = userObjectBaseRspObject.getData();
                                    Toast.makeText(BindWxActivity.this, getResources().getString(R.string.msg_bind_wx_success), Toast.LENGTH_LONG).show();
                                    if (userObject != null) {
                                        Navigator.getInstance(BindWxActivity.this).login(userObject);
                                    }
                                    // The caller receives resultCode BIND_WX_REQUEST_CODE (12)
                                    // rather than RESULT_OK.
                                    setResult(BIND_WX_REQUEST_CODE);
                                    finish();
                                } else {
                                    Toast.makeText(BindWxActivity.this, userObjectBaseRspObject.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(BindWxActivity.this,getResources().getString(R.string.msg_bind_wx_failure),Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                            Toast.makeText(BindWxActivity.this, responseThrowable.message, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    void unBindWx(){
        RetrofitClient.getInstance(BindWxActivity.this, Global.HOST_API).createBaseApi()
                .unBindWx(new BaseSubscriber<BaseRspObject<Object>>(BindWxActivity.this){
                    @Override
                    public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                        // Unlike bindWx, a failure here shows a fixed message instead of the
                        // server's text, and no user is logged in again.
                        if (!objectBaseRspObject.isError()) {
                            Toast.makeText(BindWxActivity.this, getResources().getString(R.string.msg_unbind_wx_success), Toast.LENGTH_LONG).show();
                            setResult(BIND_WX_REQUEST_CODE);
                            finish();
                        }else {
                            Toast.makeText(BindWxActivity.this,getResources().getString(R.string.msg_unbind_wx_failure),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                        Toast.makeText(BindWxActivity.this, responseThrowable.message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Back finishes the activity and still hands the event to the superclass, whose return value
     * goes back to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //切记返回键关闭Activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
