/*
 * Shows a centered confirm/cancel dialog at 90% of the screen width and keeps one inflated view
 * across showDialog calls. A click on confirm runs the confirm callback. Any click handled by
 * onClick, confirm or cancel, dismisses the dialog. showDialog needs mContext, which only the
 * one-argument constructor sets.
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

/**
 * 确认兑换的dialog
 */
public class ConfirmExchangeDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private TextView tv_confirm_exchange;
    private TextView tv_cancel_exchange;
    private OnConfirmClickListener onConfirmClickListener;
    /**
     * Inflated on the first showDialog and reused afterwards.
     */
    private View view;


    public ConfirmExchangeDialog() {
    }

    public ConfirmExchangeDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void showDialog() {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_exchange, null, false);
        }
        // Detaches the kept view from the previous dialog's container so it can be set as content
        // again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // The lookups run again on each call. Because the view is reused, they return the same
        // button views.
        tv_confirm_exchange = view.findViewById(R.id.tv_confirm_exchange);
        tv_cancel_exchange = view.findViewById(R.id.tv_cancel_exchange);
        tv_cancel_exchange.setOnClickListener(this);
        tv_confirm_exchange.setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (mContext instanceof Activity
                && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        // For example, a display 1080 px wide gives a dialog 972 px wide.
        p.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);
    }


    @Override
    public void onClick(View view) {
        // Only confirm has a callback. Cancel falls through to the shared dismiss below.
        if (view == tv_confirm_exchange) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm();
            }

        }

        if (mDialog != null) {
            mDialog.dismiss();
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
     * 设置确定的点击事件
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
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
