/*
 * Shows a promotional dialog whose picture is loaded from a URL, with a sign-up button that
 * forwards to a caller-supplied listener and a close icon. showDialog inflates the layout once per
 * instance and reuses it, but builds a fresh Dialog on each call. setOnConfirmClickListener must
 * be called before the sign-up button can be tapped, because onClick calls the listener directly.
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
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telvatia.android.AndroidApplication;
import com.telvatia.android.R;

public class NewMachineReciuitDialog implements OnClickListener {
    /**
     * Recreated by every showDialog call; closeDialog dismisses whichever dialog was built last.
     */
    private Dialog mDialog;
    private Context mContext;
    private TextView tv_my_sign_up;
    private View view;
    private ImageView iv_alter_pic;
    private ImageView iv_close_dialog;
    private TextView tv_recruit_date;
    private TextView tv_recruit_position;
    private TextView tv_recruit_type;

    private OnConfirmClickListener onConfirmClickListener;

    public NewMachineReciuitDialog(Context context) {
        this.mContext = context;
    }

    public void showDialog(String imgUrl) {
        // Returns without showing when the context is the application context or an Activity that
        // is finishing, because a dialog needs a live Activity window.
        if ((mContext == AndroidApplication.getInstance().getApplicationContext())
                || ((Activity) mContext).isFinishing()) {
            return;
        }

        // The view is inflated only on the first call; later calls reuse it and first remove it
        // from the old dialog's parent, since a view can have only one parent.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_machine_recruit, null, false);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        iv_alter_pic = (ImageView) view.findViewById(R.id.iv_alter_pic);
        tv_my_sign_up = (TextView) view.findViewById(R.id.tv_my_sign_up);
        iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);

        tv_my_sign_up.setOnClickListener(this);
        iv_close_dialog.setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.dialog);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);

        // Neither back nor an outside tap closes it; only the close icon or closeDialog does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        // Shown only for an Activity that is not finishing or still has window focus; the window
        // sizing below still runs when it is not shown.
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
        // The width is truncated to an int: on a 1080-pixel-wide display the window is 864 pixels
        // wide.
        p.width = (int) (d.getWidth()*0.8); // 宽度设置为屏幕的0.8
        ViewGroup.LayoutParams imgParams = iv_alter_pic.getLayoutParams();
        // The picture is made as tall as the full display width, so on that 1080-pixel display it
        // is 1080 pixels high inside an 864-pixel-wide window.
        imgParams.height = d.getWidth();
        dialogWindow.setAttributes(p);


        // A white placeholder shows while the image loads, and the bundled background drawable
        // replaces the picture if the load fails.
        RequestOptions mRequestOptions = new RequestOptions()
                .error(R.drawable.dilog_cruit_bg)
                .placeholder(R.color.white);

        // Glide ties the request to mContext and fades the image in over 1000 ms.
        Glide.with(mContext).load(imgUrl).apply(mRequestOptions)
                .transition(new DrawableTransitionOptions().crossFade(1000))
                .into(iv_alter_pic);

    }

    @Override
    public void onClick(View v) {
        // A sign-up tap only notifies the listener and leaves the dialog open.
        if (v == tv_my_sign_up) {
            onConfirmClickListener.onConfirm();
        } else if (v == iv_close_dialog) {
            closeDialog();
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public void closeDialog() {
        // Skipped when showDialog has not built a dialog yet or the Activity is finishing.
        if (mDialog != null && !((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }

}
