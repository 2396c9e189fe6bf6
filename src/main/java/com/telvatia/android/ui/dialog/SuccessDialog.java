/*
 * Shows a one-button message dialog centered at 60% of the display width and 30% of its height,
 * which back or an outside tap can close. The layout is inflated once per instance and reused
 * across showDialog calls, while a new Dialog is built each time. If showing the dialog throws,
 * the same message appears as a centered long Toast instead.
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
import android.widget.Toast;

import com.telvatia.android.R;

/**
 * 提示框
 */
public class SuccessDialog implements OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private TextView dialog_success_title;
    private TextView dialog_success_ok;
    private View view;

    public SuccessDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void showDialog(String message) {
        // Later calls reuse the inflated view and detach it from the previous dialog first, since
        // a view can have only one parent.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_success, null, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog_success_title = (TextView) view.findViewById(R.id.dialog_success_title);
        dialog_success_ok = (TextView) view.findViewById(R.id.dialog_success_ok);
        dialog_success_title.setText(message);
        dialog_success_ok.setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.dialog);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        Window dialogWindow = mDialog.getWindow();
        // A system-alert window type is not tied to an Activity token; when the system refuses
        // this window type, show throws and the catch below takes over.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        p.gravity = Gravity.CENTER;
        // Example: on a 1080 by 1920 display the window is 648 by 576 pixels, with each product
        // truncated to an int.
        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6

        dialogWindow.setAttributes(p);
        try {
            mDialog.show();
        } catch (Exception e) {
            // 对话框无法显示时改用Toast提示
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            //显示位置居中
            toast.setGravity(Gravity.CENTER,0,0);
            //显示Toast
            toast.show();
        }

    }

    @Override
    public void onClick(View v) {
        // The OK button only dismisses the dialog; it reports nothing back to the caller.
        if (v == dialog_success_ok && mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void closeDialog() {
        // Requires mContext to be an Activity, whose finishing state decides whether to dismiss.
        if (mDialog != null && !((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }
}
