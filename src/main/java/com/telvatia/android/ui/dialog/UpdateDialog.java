/*
 * Presents an app-update prompt in one of two modes chosen by isForce. With 1 it shows the
 * forced-upgrade title and text, hides the cancel button and cannot be closed by back or an
 * outside tap. With any other value it shows only the optional-update title and allows back and
 * cancel. Tapping OK passes isForce and downloadUrl to the registered listener, if any, and then
 * dismisses the dialog in both modes. The layout is inflated once per instance and placed in a new
 * Dialog on each showDialog call.
 */
package com.telvatia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.telvatia.android.R;

public class UpdateDialog implements OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private TextView ok;
    private TextView cancel;
    private View view;
    /**
     * Only the value 1 selects the forced mode; any other value, not just 0, gives the optional
     * one.
     */
    private int isForce = 0;//0 否，1是
    private String downloadUrl = "";
    private OnConfirmClickListener onConfirmClickListener;
    private TextView dialog_title;
    private TextView dialog_content;

    public UpdateDialog(Context context, int isForce, String downloadUrl) {
        this.mContext = context;
        this.isForce = isForce;
        this.downloadUrl = downloadUrl;
    }

    public void showDialog() {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_version, null, false);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);

        ok = (TextView) view.findViewById(R.id.dialog_new_version_ok);
        cancel = (TextView) view.findViewById(R.id.dialog_new_version_cancel);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.dialog);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);

        if (isForce == 1) {
            dialog_title.setText(mContext.getResources().getString(R.string.dialog_new_version_upgrade_reminder));
            dialog_content.setText(mContext.getResources().getString(R.string.dialog_new_version_upgrade_force));
            cancel.setVisibility(View.GONE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        } else {
            dialog_title.setText(mContext.getResources().getString(R.string.dialog_new_version_msg));
            // The optional mode hides the body text, so only the title and the two buttons remain.
            dialog_content.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
        }

        // Shown only for an Activity that is not finishing or still has focus; with a non-Activity
        // context the dialog is built and sized but never shown.
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        // 获取对话框当前的参数值
        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        p.gravity = Gravity.CENTER;
        // The width is truncated to an int: a 720-pixel-wide display gives 576.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);

    }

    @Override
    public void onClick(View v) {
        // OK dismisses in the forced mode too; after the tap, only the listener acts on isForce.
        if (v == ok) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm(isForce, downloadUrl);
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (v == cancel) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm(int isForce, String downloadUrl);
    }

    public void closeDialog() {
        // Requires an Activity context; it does nothing before showDialog or once that Activity is
        // finishing.
        if (mDialog != null && !((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }
}
