/*
 * Builds a centered two-button confirmation dialog whose title comes from showDialog's argument.
 * Button labels, outside-touch cancelling and both callbacks come from setters. Those setters must
 * be called before showDialog, because it reads type and isCancelOutside only while building. Each
 * call inflates a new view and dialog. Pressing either button runs its callback, if one is set,
 * and then dismisses.
 */
package com.telvatia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.android.R;

/**
 * 确认信息提示框
 * 默认两种按钮样式（1.确认，取消 2.是,否）
 */
public class ConfirmDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Reassigned on every showDialog. onClick matches the clicked view against them by reference,
     * so only the buttons of the latest dialog are recognised.
     */
    private TextView tv_dialog_title, tv_dialog_content, tv_dialog_cancel, tv_dialog_ok;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private Dialog mDialog;
    /**
     * The only type value that changes the button labels. Any other value, including the default
     * 0, keeps the layout's own labels.
     */
    public static final int TYPE_YES_NO = 1;
    private int type;
    /**
     * False by default, so touches outside the dialog do not close it unless
     * setCancelOutside(true) was called.
     */
    private boolean isCancelOutside;


    public ConfirmDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void showDialog(String title) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null, false);

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_ok = view.findViewById(R.id.tv_dialog_ok);
        tv_dialog_ok.setOnClickListener(this);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_title.setText(title);
        // The ok button reads "yes" and the cancel button reads "no" in this mode.
        if (type == TYPE_YES_NO) {
            tv_dialog_ok.setText(mContext.getResources().getString(R.string.label_yes));
            tv_dialog_cancel.setText(mContext.getResources().getString(R.string.label_no));
        }

        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        // The back key still cancels the dialog. That path does not go through onClick, so
        // onCancel is not called.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(isCancelOutside);
        if (mContext instanceof Activity
                && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        // The dialog takes 80% of the display width. For example, 1080 px gives 864 px.
        p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);

    }

    @Override
    public void onClick(View view) {
        // The callback runs before the dismiss, while the dialog is still on screen.
        if (view == tv_dialog_ok) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm();
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (view == tv_dialog_cancel) {
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancel();
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 确定的点击事件接口
     */
    public interface OnConfirmClickListener {
        /**
         * 自定义确定的具体操作
         */
        void onConfirm();
    }

    /**
     * 取消的点击事件接口
     */
    public interface OnCancelClickListener {
        /**
         * 自定义取消的具体操作
         */
        void onCancel();
    }

    /**
     * 设置确定的点击事件
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * 设置取消的点击事件
     */
    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * 设置对话框按钮的样式<br>
     * {@link #TYPE_YES_NO}
     */

    public void setDialogButtonType(int type) {
        // Read only by the next showDialog. A dialog already shown keeps its labels.
        this.type = type;
    }

    public void setCancelOutside(boolean isCancelOutside) {
        this.isCancelOutside = isCancelOutside;
    }

    public void closeDialog() {
        if (mDialog != null) {
            // Dismisses only while the Activity is not finishing.
            if (!((Activity) mContext).isFinishing()) {
                mDialog.dismiss();
            }
        }
    }
}
