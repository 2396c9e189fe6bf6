/*
 * Shows a centered single-choice list of strings and hands the chosen string to a listener when ok
 * is pressed. The caller sets the list and the listener first, then calls showDialog. showDialog
 * builds a new view, adapter and dialog each time and clears the previous choice. Tapping a row
 * stores it in selectValue and marks it in the adapter. Ok passes that value on, which is null if
 * no row was tapped, and both buttons dismiss.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.ui.adapter.ChooseProductTypeAdapter;

import java.util.ArrayList;

public class ChooseTypeDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    ChooseProductTypeAdapter mTypeAdapter;
    private OnConfirmClickListener onConfirmClickListener;
    ArrayList<String> typeList = new ArrayList<>();
    /**
     * Null until a row is tapped, and reset to null at the start of each showDialog.
     */
    private String selectValue;
    RecyclerView recyclerView;
    TextView cancel;
    TextView ok;


    public ChooseTypeDialog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Inflates a new view on every call. The list must be given through setDataList before this
     * call, because the adapter takes typeList only here.
     */
    public void showDialog() {
        selectValue = null;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_product, null, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        cancel = view.findViewById(R.id.cancel);
        ok = view.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mTypeAdapter = new ChooseProductTypeAdapter(mContext, R.layout.item_single_textview_center);
        mTypeAdapter.setNewData(typeList);
        recyclerView.setAdapter(mTypeAdapter);

        mDialog = new Dialog(mContext, R.style.dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);
        // A touch outside the dialog cancels it without calling the listener.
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
        p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);

        // Only a tap on the child view with id textview_item_center changes the choice.
        mTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.textview_item_center:
                        selectValue = mTypeAdapter.getItem(position);
                        // The whole list is refreshed so the row marked before is redrawn without
                        // its mark.
                        mTypeAdapter.setCerrentItem(selectValue);
                        mTypeAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setDataList(ArrayList<String> typeList) {
        // Takes effect on the next showDialog. A null or empty list makes ok dismiss without
        // calling the listener.
        this.typeList = typeList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.ok:
                // The listener runs only when the list has entries. With no tap, it receives null.
                if (typeList != null && typeList.size() > 0) {
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onConfirm(selectValue);
                    }
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                break;
        }
    }

    public void closeDialog() {
        if (mDialog != null) {
            // Dismisses only while the Activity is not finishing.
            if (!((Activity) mContext).isFinishing()) {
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
        void onConfirm(String selectTpye);
    }

}
