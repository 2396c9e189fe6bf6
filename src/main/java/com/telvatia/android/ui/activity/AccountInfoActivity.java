/*
 * Shows the logged-in user's account details and lets the user edit and save them. initView fills
 * the form from the shared AndroidApplication.loginUserObject. updateUserInfo then fetches fresh
 * data from the server, replaces that shared object, stores some of its values in preferences and
 * fills the form again. The mode comes from the EDIT_MODE extra or from the toolbar's edit menu
 * item. Edit mode enables the save button and makes the text fields focusable. Save checks the
 * required fields and sends every field through modifyAccountInfo. On success it sets a result and
 * finishes.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.navigation.Navigator;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {

    /**
     * Passed to setResult as the result code after a successful save.
     */
    public static final int ACCOUNT_MODIFY_REQUEST_CODE = 1;
    private static final String TAG = "AccountInfoActivity";
    public static final String EDIT_MODE = "EDIT_MODE";

    /**
     * Passing isEdit true opens the screen straight in edit mode, where the edit menu item is
     * never inflated.
     */
    public static Intent newIntent(Context context, boolean isEdit) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        intent.putExtra(EDIT_MODE, isEdit);
        return intent;
    }

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_account)
    TextView userAccount;
    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.company)
    EditText company;
    @BindView(R.id.position)
    EditText position;
    @BindView(R.id.organization)
    EditText organization;
    @BindView(R.id.user_phone)
    TextView userPhone;
    @BindView(R.id.id_number)
    EditText idNumber;
    @BindView(R.id.nickname)
    EditText nickName;
    @BindView(R.id.user_email)
    EditText userEmail;
    @BindView(R.id.user_address)
    EditText userAddress;
    @BindView(R.id.user_account_ll)
    LinearLayout userAccountLl;
    @BindView(R.id.user_phone_ll)
    LinearLayout userPhoneLl;
    @BindView(R.id.id_number_ll)
    LinearLayout idNumberLL;
    @BindView(R.id.telvatia_logo)
    ImageView telvatiaLogo;
    /**
     * Read from the intent in onCreate and switched to true by the edit menu item; nothing in this
     * class sets it back to false.
     */
    boolean isEdit = false;
    @BindView(R.id.save)
    TextView save;
    /**
     * Assigned only when the menu is inflated in view mode, so it stays null in edit mode; the
     * edit handler touches it only while isEdit is false, which is exactly when it was set.
     */
    MenuItem mSaveMenu;

    @Override
    protected String getActivityDescription() {
        // Checked each time it is called, so it follows a later switch to edit mode.
        return isEdit ? getString(R.string.user_account_modify) : getString(R.string.account_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the title and save-button setup below, which both branch on it.
        isEdit = getIntent().getBooleanExtra(EDIT_MODE, false);

        setContentView(R.layout.activity_account);
        // Binding has to come after setContentView and before any view field is used, or the
        // fields are still null.
        ButterKnife.bind(this);
        // The default title is cleared because the separate toolbarTitle view shows the title
        // text.
        toolbar.setTitle("");

        telvatiaLogo.setVisibility(View.GONE);

        if (isEdit) {
            toolbarTitle.setText(getResources().getString(R.string.user_account_modify));
            setSaveEnable(true);
        } else {
            toolbarTitle.setText(getResources().getString(R.string.account_info));
            setSaveEnable(false);
        }

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shows the cached user at once; updateUserInfo then refreshes from the server and calls
        // initView again with the new data.
        initView();

        updateUserInfo();
    }

    private void initView() {
        // With no cached user the fields keep their layout contents and changeEditMode is skipped,
        // so edit-mode focus is only applied once updateUserInfo succeeds.
        if (AndroidApplication.loginUserObject != null) {
            userAccount.setText(AndroidApplication.loginUserObject.getSsn() == null
                    ? "" : AndroidApplication.loginUserObject.getSsn());
            userName.setText(AndroidApplication.loginUserObject.getName() == null
                    ? "" : AndroidApplication.loginUserObject.getName());
            nickName.setText(AndroidApplication.loginUserObject.getNickName() == null
                    ? "" : AndroidApplication.loginUserObject.getNickName());
            idNumber.setText(AndroidApplication.loginUserObject.getIdCard() == null
                    ? "" : AndroidApplication.loginUserObject.getIdCard());

            // The filters are set before the text, and Android runs InputFilters on setText as
            // well, so the cached values below pass through them.
            Global.setEtFilter(company);
            Global.setEtFilter(position);
            Global.setEtFilter(organization);
            Global.setEtFilter(userEmail);
            Global.setEtFilter(userAddress);

            company.setText(AndroidApplication.loginUserObject.getCompany() == null
                    ? "" : AndroidApplication.loginUserObject.getCompany());
            position.setText(AndroidApplication.loginUserObject.getPosition() == null
                    ? "" : AndroidApplication.loginUserObject.getPosition());
            organization.setText(AndroidApplication.loginUserObject.getOrganization() == null
                    ? "" : AndroidApplication.loginUserObject.getOrganization());
            // The phone number is numeric, and 0 counts as absent: 0 shows as an empty field,
            // while a value such as 13800000000 shows as "13800000000".
            userPhone.setText(AndroidApplication.loginUserObject.getPhoneNumber() == 0
                    ? "" : AndroidApplication.loginUserObject.getPhoneNumber() + "");
            userEmail.setText(AndroidApplication.loginUserObject.getEmail() == null
                    ? "" : AndroidApplication.loginUserObject.getEmail());
            // The address field shows the user's city value, and modifyAccountInfo sends it back
            // under "city".
            userAddress.setText(AndroidApplication.loginUserObject.getCity() == null
                    ? "" : AndroidApplication.loginUserObject.getCity());

            changeEditMode();
        }
    }

    /**
     * Only turns focusability on, because isEdit never goes back to false; requesting focus on the
     * name field puts the cursor there first.
     */
    private void changeEditMode() {
        if (isEdit) {
            userName.setFocusable(true);
            userName.requestFocus();
            userName.setFocusableInTouchMode(true);
            position.setFocusable(true);
            position.setFocusableInTouchMode(true);
            organization.setFocusable(true);
            organization.setFocusableInTouchMode(true);
            idNumber.setFocusable(true);
            idNumber.setFocusableInTouchMode(true);
            nickName.setFocusable(true);
            nickName.setFocusableInTouchMode(true);
            userEmail.setFocusable(true);
            userEmail.setFocusableInTouchMode(true);
            userAddress.setFocusable(true);
            userAddress.setFocusableInTouchMode(true);
        }
    }


    /**
     * Name and ID number must be non-empty before sending; every other field may be empty. The
     * check uses the trimmed text, as modifyAccountInfo does before sending.
     */
    @OnClick(R.id.save)
    public void onSaveClick() {
        if (TextUtils.isEmpty(userName.getText().toString().trim())) {
            Toast.makeText(AccountInfoActivity.this, getString(R.string.input_user_name_tips), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idNumber.getText().toString().trim())) {
            Toast.makeText(AccountInfoActivity.this, getString(R.string.input_id_card_tips), Toast.LENGTH_SHORT).show();
        } else {
            modifyAccountInfo();
        }
    }

    @OnClick(R.id.user_phone)
    public void onUserPhoneClick() {
        // Does nothing unless Navigator reports isWxLogin as true.
        if (!Navigator.getInstance(this).isWxLogin()) {
            return;
        } else {
            // getBindSsn of 0 selects the true variant of the first flag, and any other value
            // selects false; both use the same request code.
            if (AndroidApplication.loginUserObject.getBindSsn() == 0) {
                Intent intent = BindPhoneActivity.newIntent(this, true, true);
                startActivityForResult(intent, BindPhoneActivity.BIND_PHONE_REQUEST_CODE);
            } else {
                Intent intent = BindPhoneActivity.newIntent(this, false, true);
                startActivityForResult(intent, BindPhoneActivity.BIND_PHONE_REQUEST_CODE);
            }
        }
    }

    /**
     * Builds a JSON body from the trimmed text of every field, so whitespace-only input is sent as
     * an empty string.
     */
    private void modifyAccountInfo() {
        JSONObject request = new JSONObject();
        try {
            request.put("name", userName.getText().toString().trim());
            request.put("nickname", nickName.getText().toString().trim());
            request.put("idCard", idNumber.getText().toString().trim());
            request.put("company", company.getText().toString().trim());
            request.put("position", position.getText().toString().trim());
            request.put("organization", organization.getText().toString().trim());
            request.put("email", userEmail.getText().toString().trim());
            request.put("city", userAddress.getText().toString().trim());
        } catch (JSONException e) {
            // A failed put is only printed, and the request built so far is still sent.
            e.printStackTrace();
        }

        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .modifyUserInfo(request, new BaseSubscriber<BaseRspObject<UserObject>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable mResponseThrowable) {
                        Toast.makeText(AccountInfoActivity.this, mResponseThrowable.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<UserObject> baseRspObject) {
                        // A null response and an error flag both end in the same generic failure
                        // message; the screen stays open.
                        if (baseRspObject != null && !baseRspObject.isError()) {
                            Toast.makeText(AccountInfoActivity.this, R.string.modify_user_info_success, Toast.LENGTH_SHORT).show();
                            // Sets result code 1 with no data intent, then closes the screen.
                            setResult(ACCOUNT_MODIFY_REQUEST_CODE);
                            finish();
                        } else {
                            Toast.makeText(AccountInfoActivity.this, R.string.modify_user_info_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, yet still passes the key to super and returns its result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item exists only in view mode; edit mode shows no menu items.
        if (!isEdit) {
            getMenuInflater().inflate(R.menu.device_account_info_menu, menu);
            mSaveMenu = menu.findItem(R.id.edit);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit: {
                if (!isEdit) {
                    isEdit = true;
                    // Hiding the item and the isEdit guard make the switch happen only once, and
                    // initView is run again so changeEditMode applies focusability to the fields.
                    mSaveMenu.setVisible(false);
                    toolbarTitle.setText(getResources().getString(R.string.user_account_modify));
                    setSaveEnable(true);

                    initView();
                }
            }
            break;
        }
        // Returns false for every item, including the edit item it has just handled.
        return false;
    }

    /**
     * Enabled shows a yellow background with gray text; disabled shows a grey background with
     * white text and ignores taps.
     */
    private void setSaveEnable(boolean isEnable) {
        if (isEnable) {
            save.setEnabled(true);
            save.setBackgroundResource(R.drawable.yellow_bg_brc_no_border);
            save.setTextColor(getResources().getColor(R.color.text_color_gray));
        } else {
            save.setEnabled(false);
            save.setBackgroundResource(R.drawable.grey_bg_brc_no_border);
            save.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the UMShareAPI first, whatever its code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode. It refreshes only when the returning screen
        // reports a result code equal to BindPhoneActivity.BIND_PHONE_REQUEST_CODE.
        switch (resultCode) {
            case BindPhoneActivity.BIND_PHONE_REQUEST_CODE:
                updateUserInfo();
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the current user. A null response or null data is ignored without a message. An
     * error flag shows the server's message. Otherwise the shared user is replaced and the form is
     * filled again.
     */
    private void updateUserInfo() {
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi()
                .getUserInfo(new BaseSubscriber<BaseRspObject<UserObject>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable mResponseThrowable) {
                        Toast.makeText(AccountInfoActivity.this, mResponseThrowable.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject<UserObject> baseRspObject) {
                        if (baseRspObject != null) {
                            if (!baseRspObject.isError()) {
                                UserObject userObject = baseRspObject.getData();
                                if (userObject != null) {
                                    // Replaced before initView runs, because initView reads only
                                    // the shared object.
                                    AndroidApplication.loginUserObject = userObject;

                                    // Each value is stored only when it is non-null, so a missing
                                    // value leaves the earlier stored one in place; ssn, user id
                                    // and token go through AESUtil.encrypt first.
                                    if (userObject.getSsn() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data", "user_ssn",
                                                AESUtil.encrypt(userObject.getSsn()));
                                    }
                                    if (userObject.getUserId() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data", "user_id",
                                                AESUtil.encrypt(userObject.getUserId()));
                                    }
                                    if (userObject.getToken() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data", "token",
                                                AESUtil.encrypt(userObject.getToken()));
                                    }
                                    // The nick name is stored as it is, without AESUtil.
                                    if (userObject.getNickName() != null) {
                                        SharedPreferenceUtil.putStringValue("user_data", "nick_name",
                                                userObject.getNickName());
                                    }

                                    initView();
                                }
                            } else {
                                Toast.makeText(AccountInfoActivity.this, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
