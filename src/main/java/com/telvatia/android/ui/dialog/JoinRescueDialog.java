/*
 * Asks the user to confirm or decline, and reports the choice through optional
 * OnConfirmClickListener and OnCancelClickListener callbacks. The view is inflated once and
 * reused, and it is detached from its old parent before each new Dialog takes it. Taps outside the
 * dialog do not cancel it, but the back key does, and that path calls neither callback.
 */
package com.telvatia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.android.R;

public class JoinRescueDialog implements View.OnClickListener {

    private TextView cancel;
    private TextView ok;
    private View view;
    private String downloadUrl = "";
    private Context mContext;
    private Dialog mDialog;
    private OnCancelClickListener onCancelClickListener;
    private OnConfirmClickListener onConfirmClickListener;

    public JoinRescueDialog(Context context) {
        this.mContext = context;
    }

    public void showDialog() {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ask_join_rescue, null, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ok = (TextView) view.findViewById(R.id.tv_rescue_dialog_ok);
        cancel = (TextView) view.findViewById(R.id.tv_rescue_dialog_cancel);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p2 = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p2.gravity = Gravity.CENTER;
        // Width is 80% of the display, so a 1080 px wide display gives 864 px.
        p2.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p2);
    }

    @Override
    public void onClick(View view) {
        // The confirm callback runs before the dialog is dismissed, and confirm still dismisses
        // when no listener is set.
        if (view == ok) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm();
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (view == cancel) {
            if (mDialog != null) {
                // The cancel callback fires only when a dialog exists, and the dialog is dismissed
                // right after it.
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancel();
                }
                mDialog.dismiss();
            }

        }
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void closeDialog() {
        // mContext is cast to Activity here, so a non-Activity context throws ClassCastException.
        // A finishing Activity skips the dismiss.
        if (mDialog != null && !((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }
}
