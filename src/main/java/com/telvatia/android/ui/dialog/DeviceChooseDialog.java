/*
 * Presents a device list in a RecyclerView driven by DeviceNumArrayAdapter and reports the chosen
 * device to an OnConfirmClickListener. showDialog builds a new layout, adapter and Dialog on each
 * call and seeds the adapter with selectIndex. The ok click reads the adapter's current index back
 * into selectIndex, so the next showing starts from the last confirmed choice. Cancel and ok both
 * dismiss, but only ok with an in-range index calls the listener.
 */
package com.telvatia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.ui.adapter.DeviceNumArrayAdapter;

import java.util.ArrayList;

public class DeviceChooseDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    RecyclerView recyclerView;
    TextView cancel;
    TextView ok;
    DeviceNumArrayAdapter mDeviceNumArrayAdapter;
    ArrayList<MachineDTOListBean> deviceList = new ArrayList<>();
    /**
     * Index last confirmed with ok. It is 0 before any confirmation and is passed to the adapter
     * on every show.
     */
    int selectIndex = 0;
    private OnConfirmClickListener onConfirmClickListener;
    MachineDTOListBean selectDevice;

    public DeviceChooseDialog(Context context, ArrayList<MachineDTOListBean> deviceList) {
        this.mContext = context;
        // Replaces the empty default list with the caller's list, which may be null; showDialog
        // and onClick both check for null.
        this.deviceList = deviceList;
    }

    public void showDialog() {
        // A still-showing earlier dialog is dismissed before a new one replaces mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_device, null, false);
        recyclerView=(RecyclerView)layout.findViewById(R.id.recycler_view);
        cancel=(TextView)layout.findViewById(R.id.cancel);
        ok=(TextView)layout.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(layoutManager);
        mDeviceNumArrayAdapter =new DeviceNumArrayAdapter(mContext);
        mDeviceNumArrayAdapter.setDataList(deviceList);
        mDeviceNumArrayAdapter.setSelectIndex(selectIndex);
        recyclerView.setAdapter(mDeviceNumArrayAdapter);
        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(layout, params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing() || ((Activity) mContext).hasWindowFocus())) {
            mDialog.show();
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        // More than four devices gets 60% of the display height, otherwise 50%. On a 2000 px tall
        // display that is 1200 px or 1000 px.
        if(deviceList!=null && !deviceList.isEmpty()&&deviceList.size() > 4){
            p.height = (int) (d.getHeight() * 0.6);
        }else{
            p.height = (int) (d.getHeight() * 0.5);
        }
        // Width is 80% of the display width whatever the list size.
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
          this.onConfirmClickListener=listener;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.cancel:
                if(mDialog!=null){
                    mDialog.dismiss();
                }

                break;
            case R.id.ok:
                selectIndex=mDeviceNumArrayAdapter.getSelectIndex();
                // The listener fires only when the list is non-empty and the index is below its
                // size; the dialog is dismissed whether or not it fired.
                if(deviceList !=null && deviceList.size()>0&&selectIndex<deviceList.size()){
                    selectDevice=deviceList.get(selectIndex);
                    if(onConfirmClickListener!=null){
                        onConfirmClickListener.onConfirm(selectDevice);
                    }
                }
                if(mDialog!=null){
                    mDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Does nothing while mDialog is null, which is the case before the first showDialog.
     */
    public void closeDialog(){
        if(mDialog !=null){
            mDialog.dismiss();
        }
    }

    public interface OnConfirmClickListener{
        void onConfirm(MachineDTOListBean device);
    }
}
