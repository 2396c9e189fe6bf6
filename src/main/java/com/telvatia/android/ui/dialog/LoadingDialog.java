/*
 * Shows a spinning loading indicator in a centered dialog 60% of the display wide. Each showDialog
 * call inflates a new layout, dismisses any still-showing previous dialog and replaces it. It then
 * attaches a rotation animation with a linear interpolator, so the spin speed stays constant.
 * closeDialog dismisses only the latest dialog.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvatia.android.R;

public class LoadingDialog {

    private Context mContext;
    private Dialog mDialog;
    private ImageView iv_loading;

    public LoadingDialog(Context context) {
        this.mContext = context;
    }


    public void showDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null, false);
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        // Only the most recent dialog is tracked, so an older one that is still showing must be
        // dismissed here or closeDialog could no longer reach it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        // Outside taps do not dismiss it, but the back key still cancels it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Animation rotaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.set_loading_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        rotaAnimation.setInterpolator(lin);
        iv_loading.setAnimation(rotaAnimation);
        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        // On a 1080 px wide display this gives 648 px.
        p.width = (int) (d.getWidth() * 0.6);
        dialogWindow.setAttributes(p);
    }

    public void closeDialog() {
        // Requires an Activity context because of the cast. It does nothing before the first
        // showDialog or once the Activity is finishing.
        if (mDialog != null && !((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }

}
