/*
 * Shows the details of one recruitment entry passed in the starting intent and lets the user sign
 * up for it with a name and phone number, or call the entry's hotline. initView reads the entry
 * and fills the detail fields. onViewClicked, wired by the view binding, sends the sign-up button
 * to recruitSignUp and the hotline row to showCallDialog. recruitSignUp checks the input before
 * posting it, and on success broadcasts an event and closes the screen. The entry held in
 * newChaineRecruitBean is shared by these paths: it supplies the recruit id for the request and
 * the number for the call dialog.
 */
package com.telvatia.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.NewChaineRecruitBean;
import com.telvatia.android.model.PublicEventBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitSignUpActivity extends BaseActivity {
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.ev_recriter_name)
    EditText evRecriterName;
    @BindView(R.id.ev_recriter_phone)
    EditText evRecriterPhone;
    @BindView(R.id.tv_signup_model)
    TextView tvSignupModel;
    @BindView(R.id.tv_signup_type)
    TextView tvSignupType;
    @BindView(R.id.tv_signup_place)
    TextView tvSignupPlace;
    @BindView(R.id.tv_signup_dealtime)
    TextView tvSignupDealtime;
    @BindView(R.id.tv_signup_phone)
    TextView tvSignupPhone;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_my_sign_up)
    TextView tvMySignUp;

    private Context mContext;
    /**
     * The latest hotline dialog. Its buttons and callPhone dismiss it through this field.
     */
    private Dialog callDialog;
    /**
     * The entry from the intent. If the extra was missing it is null, the detail fields stay blank
     * and showCallDialog does nothing.
     */
    private NewChaineRecruitBean newChaineRecruitBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_sign_up);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.txt_my_signup);
    }

    private void initView() {
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_my_signup);
        toolbar.setNavigationIcon(R.drawable.back);
        // Limits name input to 15 characters, the same upper bound that recruitSignUp checks.
        Global.setEtFilterWithLength(evRecriterName, 15);
        // Reads the extra that RecruitListActivity puts under this key.
        newChaineRecruitBean = (NewChaineRecruitBean) getIntent().getSerializableExtra("key_machine_recruit_id");
        if (newChaineRecruitBean != null) {
            tvSignupPlace.setText(newChaineRecruitBean.getAddress());
            tvSignupPhone.setText(newChaineRecruitBean.getHotline());
            tvSignupDealtime.setText(newChaineRecruitBean.getDeadline());
            tvSignupType.setText(newChaineRecruitBean.getMachineType());
            tvSignupModel.setText(newChaineRecruitBean.getMachineModel());
        }
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, showing one toast: empty name, empty
     * phone, name length outside 2 to 15, then phone format according to Global.isTelPhoneNumber.
     * For example, the name "A" with a valid phone fails the length check.
     */
    private void recruitSignUp() {
        String name = evRecriterName.getText().toString();
        String num = evRecriterPhone.getText().toString();
        if (TextUtils.isEmpty(name)) {
            alertToast(R.string.user_name_input_tip);
            return;
        }
        if (TextUtils.isEmpty(num)) {
            alertToast(R.string.user_phone_num_input_tip);
            return;
        }
        if (name.length() < 2 || name.length() > 15) {
            alertToast(R.string.user_num_inputlength_tip);
            return;
        }
        if (!Global.isTelPhoneNumber(num)) {
            alertToast(R.string.user_phone_format_error);
            return;
        }
        JSONObject object = new JSONObject();
        // A JSONException here is only logged, and the request still goes out with whatever fields
        // were added.
        try {
            object.put("name", name);
            object.put("phone", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi()
                .setRecruitSignUp(newChaineRecruitBean.getMachineRecruitId(), object,
                        new BaseSubscriber<BaseRspObject<Object>>(mContext) {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable e) {
                                alertToast(e.message);
                            }

                            @Override
                            public void onNext(BaseRspObject baseRspObject) {
                                // A null response shows nothing. An error response shows the
                                // server's message and keeps the screen open for another try.
                                if (baseRspObject == null || baseRspObject.isError()) {
                                    if (baseRspObject != null) {
                                        alertToast(baseRspObject.getMsg());
                                    }
                                } else {
                                    alertToast(R.string.txt_request_success);
                                    // Posted on the default EventBus with the key
                                    // "eventbuskey_updatebanner", so any subscriber to that key
                                    // can react; this screen then closes.
                                    EventBus.getDefault().post(new PublicEventBean("eventbuskey_updatebanner"));
                                    finish();
                                }
                            }
                        });
    }

    @OnClick({R.id.tv_my_sign_up, R.id.rl_hotline})
    public void onViewClicked(View view) {
        // The view binding wires both ids to this method, so the id decides the action.
        switch (view.getId()) {
            case R.id.rl_hotline:
                showCallDialog();
                break;
            case R.id.tv_my_sign_up:
                //招募我要报名
                recruitSignUp();
                break;
        }
    }

    public void showCallDialog() {
        // The dialog is offered only when the entry has a non-empty hotline.
        if (newChaineRecruitBean != null && newChaineRecruitBean.getHotline() != null && !TextUtils.isEmpty(newChaineRecruitBean.getHotline())) {
            // Inflated without a parent; the layout params are passed to setContentView below
            // instead.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
            TextView dialog_title = view.findViewById(R.id.dialog_title);
            TextView dialog_content = view.findViewById(R.id.dialog_content);
            dialog_title.setText(getResources().getString(R.string.txt_signup_phone));
            dialog_content.setText(newChaineRecruitBean.getHotline());
            TextView call = view.findViewById(R.id.call);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                    // Dismisses the dialog first, then dials; callPhone's own isShowing check then
                    // finds it already closed.
                    callPhone(newChaineRecruitBean.getHotline());
                }
            });
            TextView cancel = view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                }
            });
            callDialog = new Dialog(this, R.style.dialog);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            callDialog.setContentView(view, params);
            // The back key can close it as well as the cancel button.
            callDialog.setCancelable(true);
            callDialog.show();
            // The window attributes are changed after show: the dialog is centred and its width is
            // 80% of the display, so 1080 px gives 864.
            Window dialogWindow = callDialog.getWindow();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.gravity = Gravity.CENTER;
            p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
            dialogWindow.setAttributes(p);
        }
    }

    private void callPhone(String phoneNumber) {
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            if (callDialog != null && callDialog.isShowing()) {
                callDialog.dismiss();
            }
        }
    }
}
