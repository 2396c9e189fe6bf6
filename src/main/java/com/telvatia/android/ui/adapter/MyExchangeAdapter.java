/*
 * Binds points-exchange order rows and handles their actions. convert fills in the order number,
 * product, provider, points spent, date and courier details. It then uses the status string to
 * pick the status label and to show or hide the logistics block, divider, button bar and confirm
 * button. Each row wires three buttons: view logistics opens WebViewActivity on a tracking query
 * for the courier number, copy puts that number on the clipboard, and confirm opens a
 * ConfirmDialog that calls containReceipt. containReceipt posts the order with status "2" and, on
 * success, asks MyExchangeActivity to reload the list.
 */
package com.telvatia.android.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MyExchangeBean;
import com.telvatia.android.ui.activity.MyExchangeActivity;
import com.telvatia.android.ui.activity.WebViewActivity;
import com.telvatia.android.ui.dialog.ConfirmDialog;
import com.telvatia.android.ui.widget.GlideCircleTransform;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchangeAdapter extends BaseQuickAdapter<MyExchangeBean, BaseViewHolder> {

    /**
     * Holds the confirm-receipt dialog most recently opened; each press of any row's confirm
     * button replaces it with a new ConfirmDialog.
     */
    private ConfirmDialog dialog;

    public MyExchangeAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyExchangeBean dataBean) {
        if (dataBean != null) {
            // The order number gets a label prefix and the points spent get a minus sign, so an
            // integration of 300 shows as -300.
            helper.setText(R.id.tv_order_num, "订单号:" + dataBean.getExChangeId())
                    .setText(R.id.tv_my_commodity_name, dataBean.getName())
                    .setText(R.id.tv_bussiness_name, dataBean.getProvider())
                    .setText(R.id.tv_userd_integral, "-" + dataBean.getIntegration())
                    .setText(R.id.logistics_company, dataBean.getLogisticsCompany())
                    .setText(R.id.tv_bussiness_date, dataBean.getCreateTime())
                    .setText(R.id.courier_no, dataBean.getCourierNo());

            final LinearLayout logisticsView = helper.getView(R.id.logistics_view);
            final View line = helper.getView(R.id.viewline2);
            final LinearLayout functionView = helper.getView(R.id.function_btn_view);
            final Button logisticsLookBtn = helper.getView(R.id.logistics_look_btn);
            final Button confrimBtn = helper.getView(R.id.confrim_btn);
            final ImageButton copyBtn = helper.getView(R.id.copy_btn);
            final TextView courierText = helper.getView(R.id.courier_no);
            // Each branch sets the status label and all four toggled views, because a recycled row
            // may still carry the visibility left by a different status.
            switch (dataBean.getStatus()) {
                // Status "0" is awaiting shipment, so there is no logistics block, divider or
                // buttons.
                case "0":
                    helper.setText(R.id.tv_order_date, "待发货");
                    logisticsView.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    functionView.setVisibility(View.GONE);
                    confrimBtn.setVisibility(View.GONE);

                    break;
                // Status "1" is shipped, so the logistics details and the confirm-receipt button
                // are shown.
                case "1":
                    helper.setText(R.id.tv_order_date, "已发货");
                    logisticsView.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    functionView.setVisibility(View.VISIBLE);
                    confrimBtn.setVisibility(View.VISIBLE);
                    break;
                // Status "2" is completed, so the logistics stay visible but the confirm button is
                // hidden and the row offers no second confirmation.
                case "2":
                    helper.setText(R.id.tv_order_date, "已完成");
                    logisticsView.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    functionView.setVisibility(View.VISIBLE);
                    confrimBtn.setVisibility(View.GONE);

                    break;
                // Any other status clears the label and hides all four views.
                default:
                    helper.setText(R.id.tv_order_date, "");
                    logisticsView.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    functionView.setVisibility(View.GONE);
                    confrimBtn.setVisibility(View.GONE);

                    break;
            }

            // The product image is cropped to a circle and fades in over 1000 ms.
            RequestOptions options = new RequestOptions().transform(new GlideCircleTransform(this.mContext));
            Glide.with(this.mContext)
                    .load(dataBean.getImgUrl())
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(1000))
                    .into((ImageView) helper.getView(R.id.iv_my_commodity_pic));

            logisticsLookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The query reads the courier number as currently displayed in the row's
                    // TextView, which was set from getCourierNo above. WebViewActivity receives
                    // the built URL as "content", with type 0 and the logistics title.
                    String url = "https://m.kuaidi100.com/app/query/?&nu=" + courierText.getText();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", mContext.getResources().getString(R.string.txt_intergral_logistics));
                    intent.putExtra("content", url);
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);

                }
            });

            confrimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is created on every press; confirming calls containReceipt with
                    // the bean captured for this row.
                    dialog = new ConfirmDialog(mContext);
                    dialog.showDialog(mContext.getString(R.string.txt_intergral_confirm_receipt_info));
                    dialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            containReceipt(dataBean);
                        }
                    });
                }
            });

            copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the displayed courier number to the system clipboard and confirms it
                    // with a long toast.
                    ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(courierText.getText());
                    Toast.makeText(mContext, mContext.getString(R.string.txt_intergral_copy_success), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 确认收货
     *
     * @param exChangeId
     */
    public void containReceipt(MyExchangeBean exChangeId) {
        // The request body holds both ids as strings and status "2", the same value convert treats
        // as completed. A JSONException is only printed, so the request is still sent with
        // whatever fields were already put.
        JSONObject json = new JSONObject();
        try {
            json.put("exChangeId", exChangeId.getExChangeId().toString());
            json.put("orderId", exChangeId.getOrderId().toString());
            json.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts through the shared Retrofit client for Global.HOST_API; the result arrives in the
        // BaseSubscriber callbacks below.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().containReceipt(json,
                new BaseSubscriber<BaseRspObject>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // On failure only a generic toast is shown and the list is not reloaded.
                        Toast.makeText(mContext, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject getResp) {
                        // A null response is ignored; a response flagged as an error shows the
                        // server's message instead.
                        if (getResp != null) {
                            if (!getResp.isError()) {
                                Toast.makeText(mContext, R.string.txt_request_success, Toast.LENGTH_SHORT).show();
                                //刷新数据
                                MyExchangeActivity myExchange = (MyExchangeActivity) mContext;
                                // The adapter's context is cast to MyExchangeActivity, so the
                                // adapter must be created with that activity as its context or
                                // this throws ClassCastException. getMyExchange is then called to
                                // reload the list.
                                myExchange.getMyExchange();
                            } else {
                                Toast.makeText(mContext, getResp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

}
