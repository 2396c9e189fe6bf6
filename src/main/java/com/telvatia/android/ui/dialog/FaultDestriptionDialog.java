/*
 * Shows a read-only summary of a ReleaseHelpBean: address, fault description, machine type and
 * release time. Each showDialog call inflates a new layout, fills the four text views and creates
 * a new Dialog centered at 80% of the display width.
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
import com.telvatia.android.model.ReleaseHelpBean;

public class FaultDestriptionDialog {

    private Context mContext;
    private Dialog mDialog;
    private View view;
    private TextView tv_fault_dialog_destription;
    private TextView tv_fault_dialog_address;
    private TextView tv_fault_dialog_time;
    private TextView tv_fault_dialog_model;

    public FaultDestriptionDialog(Context context) {
        this.mContext = context;
    }

    /**
     * bean must not be null, because its getters are called without a check. Earlier dialogs are
     * not dismissed when a new one is created.
     */
    public void showDialog(ReleaseHelpBean bean) {
        // This local view is the one that is filled and shown; the field of the same name is not
        // assigned here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fault_destription, null, false);
        tv_fault_dialog_model = (TextView) view.findViewById(R.id.tv_fault_dialog_model);
        tv_fault_dialog_destription = (TextView) view.findViewById(R.id.tv_fault_dialog_destription);
        tv_fault_dialog_address = (TextView) view.findViewById(R.id.tv_fault_dialog_address);
        tv_fault_dialog_time = (TextView) view.findViewById(R.id.tv_fault_dialog_time);

        // The address is shown bare. The other three values each get a string-resource label, then
        // a colon and two spaces, then the bean value.
        tv_fault_dialog_address.setText(bean.getAddress());
        tv_fault_dialog_destription.setText(mContext.getResources().getString(R.string.txt_fault_description)+ ":  "+bean.getFaultDescription());
        tv_fault_dialog_model.setText(mContext.getResources().getString(R.string.txt_machine_empty)+":  "+bean.getMachineType());
        tv_fault_dialog_time.setText(mContext.getResources().getString(R.string.txt_release_times)+":  "+bean.getReleaseTime());
        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // Shown only for an Activity context that is not finishing or still has window focus.
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }
        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p2 = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p2.gravity = Gravity.CENTER;
        // Width is 80% of the display, so a 720 px wide display gives 576 px.
        p2.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p2);

    }

}
