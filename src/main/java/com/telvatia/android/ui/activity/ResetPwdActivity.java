/*
 * Lets a user change their password by typing the current one and the new one twice, then
 * submitting. Tapping the bind button runs resetPwd, which checks the inputs in a fixed order and
 * shows a toast for the first failure. When every check passes, it sends both passwords
 * AES-encrypted through the shared Retrofit client. A successful reply shows a toast and closes
 * the screen; an error reply or a network failure only shows a toast. Each of the three checkboxes
 * switches its matching field between masked and plain text through onCheckedChanged.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.model.BaseRspObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_current_login_pwd)
    EditText etCurrentLoginPwd;
    @BindView(R.id.et_login_newpwd)
    EditText etLoginNewpwd;
    @BindView(R.id.et_login_newpwd_again)
    EditText etLoginNewpwdAgain;
    @BindView(R.id.bind)
    Button bind;
    @BindView(R.id.cb_old_pwd)
    CheckBox cbOldPwd;
    @BindView(R.id.cb_new_pwd)
    CheckBox cbNewPwd;
    @BindView(R.id.cb_again_pwd)
    CheckBox cbAgainPwd;

    /**
     * Set in initView to this activity. onCheckedChanged uses it to build its fallback EditText.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);
        // initView runs before initListener, so mContext is set before any checkbox listener that
        // reads it is attached.
        initView();
        initListener();
    }

    private void initView() {
        mContext = ResetPwdActivity.this;
        // The toolbar's own title is cleared so that only the custom toolbarTitle text appears.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.reset_password);
        toolbar.setNavigationIcon(R.drawable.back);
    }

    private void initListener() {
        cbOldPwd.setOnCheckedChangeListener(this);
        cbNewPwd.setOnCheckedChangeListener(this);
        cbAgainPwd.setOnCheckedChangeListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getActivityDescription() {
        return "修改密码";
    }

    @OnClick(R.id.bind)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bind:
                resetPwd();
                break;
        }
    }

    private void resetPwd() {
        // All three values are trimmed, so leading and trailing spaces never reach the length,
        // format or equality checks, or the request.
        String oldPwd = etCurrentLoginPwd.getText().toString().trim();
        String newPwd = etLoginNewpwd.getText().toString().trim();
        String againPwd = etLoginNewpwdAgain.getText().toString().trim();
        // 旧密码不能为空
        if (TextUtils.isEmpty(oldPwd)) {
            alertToast(R.string.password_empty_tip);
        }

        // 新密码不能为空
        else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(againPwd)) {
            alertToast(R.string.password_check_empty_tip);
        }

        // 密码长度不合规范
        else if (newPwd.length() < getResources().getInteger(R.integer.password_min_length)
                || newPwd.length() > getResources().getInteger(R.integer.password_max_length)) {
            alertToast(R.string.password_length_invalid);
        }

        // 密码格式不合规范
        else if (!Global.checkPassword(newPwd)) {
            alertToast(R.string.password_invalid);
        }

        // 两次输入密码不一致
        else if (!newPwd.equals(againPwd)) {
            alertToast(R.string.password_inconsistent);
        }

        // 满足条件，尝试重置密码
        else {
            JSONObject request = new JSONObject();
            try {
                request.put("oldPassWord", AESUtil.encrypt(oldPwd));
                // againPwd equals newPwd at this point because the branch above rejects any
                // mismatch.
                request.put("newPassWord", AESUtil.encrypt(againPwd));
            } catch (JSONException e) {
                // A JSONException only prints a stack trace. The request is still sent, with
                // whatever keys were put before the failure.
                e.printStackTrace();
            }
            RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().resetPwd(request, new BaseSubscriber<BaseRspObject<Object>>(this) {
                @Override
                public void onNext(BaseRspObject<Object> objectBaseRspObject) {
                    // isError decides the outcome. On success the screen closes; on error the
                    // server's message is shown and the user stays to retry.
                    if (!objectBaseRspObject.isError()) {
                        alertToast(R.string.txt_request_success);
                        finish();
                    } else {
                        alertToast(objectBaseRspObject.getMsg());
                    }
                }

                @Override
                public void onError(ExceptionHandle.ResponseThrowable e) {
                    alertToast(e.getMessage());
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This placeholder is used only when the id matches none of the three checkboxes, and
        // toggling it changes nothing on screen.
        EditText editText = new EditText(mContext);
        switch (buttonView.getId()) {
            case R.id.cb_old_pwd:
                editText = etCurrentLoginPwd;
                break;
            case R.id.cb_new_pwd:
                editText = etLoginNewpwd;
                break;
            case R.id.cb_again_pwd:
                editText = etLoginNewpwdAgain;
                break;
        }
        // The cursor position is saved before the transformation is swapped and restored after, so
        // the caret stays where the user left it.
        int index = editText.getSelectionStart();
        // When checked, HideReturnsTransformationMethod shows the text plainly; when unchecked,
        // PasswordTransformationMethod masks it.
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(index);
    }
}
