/*
 * Runs a modal order-confirmation form. The user enters a phone number, requests an SMS code,
 * types the code and confirms, and the confirmation posts addressId, productId, the code and the
 * phone. showDialog wires the views, builds a fresh 60-second CountDownTimer and attaches
 * phoneWatcher, which enables the send button only for a number that Global.isTelPhoneNumber
 * accepts. sendCode starts the countdown and posts the code request; each timer tick travels
 * through mHandler to updateTimer, and onFinish calls resetTimer. mCountingDown is the shared flag
 * that stops the watcher from re-enabling the send button mid-countdown, and a successful
 * confirmation opens MyExchangeActivity.
 */
package com.telvatia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.ui.activity.MyExchangeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfrimOrderDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    /**
     * Inflated on the first showDialog and reused by every later call.
     */
    private View view;
    private Button getValidateCodeBtn;//秒发验证码
    private Button confrimPayBtn;//确认兑换
    private EditText phoneText;
    private EditText confrimOrderValidateCode;
    private ImageButton cancelBtn;
    /**
     * Replaced on each showDialog, and sendCode starts whichever instance is current, so
     * showDialog must run before any send click.
     */
    CountDownTimer mTimer;
    /**
     * Set by sendCode and cleared by resetTimer or showDialog; phoneWatcher reads it before
     * enabling the send button.
     */
    private boolean mCountingDown;
    /**
     * Total countdown length in milliseconds (60000); ticks arrive every 1000 ms.
     */
    private final long RESEND_TIME = 60 * 1000;
    /**
     * Message code that mHandler's switch matches to route timer ticks to updateTimer.
     */
    private static final int UPDATE_TIMER = 12288;
    /**
     * Set by the caller before confirming and sent unchanged in the order request, so an unset
     * value goes out as an empty string.
     */
    public String addressId = "";
    public String productId = "";
    String sendAgain = "重新获取";
    /**
     * Format for the remaining seconds shown after sendAgain; 42 becomes "(42S)".
     */
    private String countDownFormat = "(%sS)";

    public ConfrimOrderDialog(Context context) {
        mContext = context;
    }

    public void showDialog() {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confrim_order, null, false);
        }
        // If the reused view still sits in the previous dialog's content, its parent is emptied so
        // setContentView can attach it again; a view that has a parent cannot be added elsewhere.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        cancelBtn = (ImageButton) view.findViewById(R.id.confrim_cancel_btn);
        getValidateCodeBtn = (Button) view.findViewById(R.id.get_validate_code_btn);
        confrimPayBtn = (Button) view.findViewById(R.id.confrim_pay_btn);
        phoneText = (EditText) view.findViewById(R.id.phone_text);
        confrimOrderValidateCode = (EditText) view.findViewById(R.id.confrim_order_validate_code);
        getValidateCodeBtn.setOnClickListener(this);
        confrimPayBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // The send button starts disabled, and only phoneWatcher or resetTimer enable it.
        getValidateCodeBtn.setEnabled(false);
        getValidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.font_87));
        // A fresh timer on every show, after cancelling any previous one. Each tick posts the
        // remaining millis to mHandler, which rewrites the label; onFinish re-enables the button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCountingDown = false;
        mTimer = new CountDownTimer(RESEND_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Message msg = Message.obtain();
                msg.what = UPDATE_TIMER;
                msg.obj = millisUntilFinished;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                resetTimer();
            }
        };
        phoneText.addTextChangedListener(phoneWatcher);
        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // The dialog is shown only for an Activity context that is either not finishing or still
        // has window focus; the window sizing below runs either way.
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p2 = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p2.gravity = Gravity.CENTER;
        // Width is 90% of the display, so a 1080 px wide display gives 972 px.
        p2.width = (int) (d.getWidth() * 0.9);
        dialogWindow.setAttributes(p2);
    }

    @Override
    public void onClick(View view) {
        // Both fields are read before branching, so every click sees the current trimmed text.
        String phoneTextString = phoneText.getText().toString().trim();
        String validateCode = confrimOrderValidateCode.getText().toString().trim();
        if (view == cancelBtn) {
            mDialog.dismiss();
        } else if (view == getValidateCodeBtn) {
            if (TextUtils.isEmpty(phoneTextString)) {
                Toast.makeText(mContext, R.string.user_phone_empty_tip, Toast.LENGTH_SHORT).show();
            } else {
                sendCode(phoneTextString);
            }
        } else {// 兑换
            if(TextUtils.isEmpty(phoneTextString)){
                Toast.makeText(mContext, R.string.user_phone_empty_tip, Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(validateCode)) {
                Toast.makeText(mContext, R.string.validate_empty_tip, Toast.LENGTH_SHORT).show();
            } else {
                // Disabled before sending so that repeated taps cannot send a second order; both
                // request callbacks re-enable it.
                confrimPayBtn.setEnabled(false);
                integrationConfirmOrder();
            }
        }
    }

    private void sendCode(String phone) {
        getValidateCodeBtn.setEnabled(false);
        getValidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.font_87));
        // The countdown starts before the request is sent and is not stopped on failure, so the
        // button stays locked for the full 60 seconds either way.
        mCountingDown = true;
        mTimer.start();
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("type", 6);
        } catch (JSONException e) {
            // On a JSONException the request is still sent with whatever fields were already put.
            e.printStackTrace();
        }
        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi().getValidateCode(params, new BaseSubscriber<BaseRspObject<Object>>(mContext) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(mContext, R.string.msg_validate_code_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseRspObject<Object> baseRspObject) {
                // A null response shows nothing, and a response flagged as an error shows the
                // server's message instead of the success text.
                if (baseRspObject != null) {
                    if (!baseRspObject.isError()) {
                        Toast.makeText(mContext, R.string.msg_validate_send_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void integrationConfirmOrder(){
        JSONObject params = new JSONObject();
        try {
            params.put("addressId", addressId);
            params.put("productId", productId);
            params.put("smsCode",confrimOrderValidateCode.getText().toString().trim());
            params.put("phoneNum", phoneText.getText().toString().trim() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().integrationConfirmOrder(params, new BaseSubscriber<BaseRspObject>(mContext) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // Re-enabled in both callbacks so the user can retry after a network failure or a
                // rejected order.
                confrimPayBtn.setEnabled(true);
                Toast.makeText(mContext, R.string.msg_validate_code_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseRspObject baseRspObject) {
                confrimPayBtn.setEnabled(true);
                if (baseRspObject != null) {
                    if (!baseRspObject.isError()) {
                        Toast.makeText(mContext, R.string.txt_integral_exchange_success, Toast.LENGTH_SHORT).show();
                        // On success the dialog closes before MyExchangeActivity starts with the
                        // extra confirmSuccess set to true.
                        mDialog.dismiss();
                        mContext.startActivity(new Intent(mContext, MyExchangeActivity.class).putExtra("confirmSuccess", true));
                    } else {
                        Toast.makeText(mContext, baseRspObject.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Built with the no-argument constructor during field initialization, so it handles messages
     * on the Looper of the thread that creates this dialog. It unboxes each tick's Long and passes
     * it to updateTimer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIMER:
                    updateTimer((Long) msg.obj);
                    break;
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Re-evaluated on every edit. Editing during the countdown does not re-enable the button.
        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString().trim();
            // An empty number, or one the phone check rejects, disables the send button even
            // during a countdown.
            if (TextUtils.isEmpty(phone)) {
                getValidateCodeBtn.setEnabled(false);
                getValidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.font_87));
            } else if (!Global.isTelPhoneNumber(phone)) {
                getValidateCodeBtn.setEnabled(false);
                getValidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.font_87));
            } else if (!mCountingDown) {
                getValidateCodeBtn.setEnabled(true);
                getValidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.base_yellow));
            }
        }
    };

    /**
     * Runs from the timer's onFinish. It re-enables the send button without checking the current
     * phone text and restores the plain sendAgain label with no count.
     */
    private void resetTimer() {
        mCountingDown = false;
        getValidateCodeBtn.setEnabled(true);
        getValidateCodeBtn.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        getValidateCodeBtn.setTextColor(mContext.getResources().getColor(R.color.base_yellow));
        getValidateCodeBtn.setText(sendAgain);
    }

    private void updateTimer(long ticks) {
        // Remaining millis are cut to whole seconds: 59999 gives 59, so the label reads sendAgain
        // followed by "(59S)". Negative values leave the label unchanged.
        if (ticks >= 0) {
            long cost = ticks / 1000;
            String heard = String.format(countDownFormat, String.valueOf(cost));
            getValidateCodeBtn.setText(sendAgain + heard);
        }
    }

}
