/*
 * Binds one lease or seek-rent listing per row. convert uses the adapter-wide fromType and
 * rentType to choose which views are shown, then uses the item's rent status to enable or grey out
 * the edit and status buttons through setTextViewStyle. It also picks a machine logo from the
 * machine type text and fills the labels. rentType can be swapped with setLeaseType, which only
 * affects rows bound afterwards. removeLease drops one row by lease id.
 */
package com.telvatia.android.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.model.LeaseBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LeaseRentsAdapter extends BaseQuickAdapter<LeaseBean.ListBean, BaseViewHolder> {
    /**
     * A value of 0 hides the operation area and the status label. Any other value shows them, and
     * when rentType is 1 it also hides the distance.
     */
    private int fromType;
    // 租赁或求租类型，1为租赁，2为求租
    private int rentType;

    public LeaseRentsAdapter(@LayoutRes int layoutResId, int from, int type) {
        super(layoutResId);
        this.fromType = from;
        this.rentType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaseBean.ListBean item) {
        if(fromType == 0){
            helper.setGone(R.id.rel_operation,false).setGone(R.id.tv_rent_status,false);
        }else{
            helper.setGone(R.id.rel_operation,true).setGone(R.id.tv_rent_status,true);
        }
        // Distance is visible only for rentType 1 with fromType 0. Max work time is visible for
        // rentType 1 and hidden for 2. For any other rentType both views keep whatever a recycled
        // row left in them.
        if (1 == rentType) {
            if (fromType == 0) {
                helper.setGone(R.id.tv_distance, true);
            }else{
                helper.setGone(R.id.tv_distance, false);
            }
            helper.setGone(R.id.tv_max_worktime, true);
        } else if (2 == rentType) {
            //求租
            helper.setGone(R.id.tv_max_worktime, false)
                    .setGone(R.id.tv_distance, false);
        }

        // For rentType 1, status "1" enables both buttons, "2" greys out edit only, and empty or
        // "3" greys out both. For other types, "2" enables both and empty or "3" greys out both.
        // Any other status leaves the styles of the recycled row untouched.
        if(rentType == 1) {
            if("1".equals(item.getRentStatus())){
                setTextViewStyle((TextView) helper.getView(R.id.tv_edit_lease),true);
                setTextViewStyle((TextView) helper.getView(R.id.tv_update_status),true);
            }else if("2".equals(item.getRentStatus())){
                setTextViewStyle((TextView) helper.getView(R.id.tv_edit_lease),false);
                setTextViewStyle((TextView) helper.getView(R.id.tv_update_status),true);
            }else if (TextUtils.isEmpty(item.getRentStatus()) || "3".equals(item.getRentStatus())) {
                setTextViewStyle((TextView) helper.getView(R.id.tv_edit_lease),false);
                setTextViewStyle((TextView) helper.getView(R.id.tv_update_status),false);
            }
        }else{
            if("2".equals(item.getRentStatus())){
                setTextViewStyle((TextView) helper.getView(R.id.tv_edit_lease),true);
                setTextViewStyle((TextView) helper.getView(R.id.tv_update_status),true);
            }else if (TextUtils.isEmpty(item.getRentStatus()) || "3".equals(item.getRentStatus())) {
                setTextViewStyle((TextView) helper.getView(R.id.tv_edit_lease),false);
                setTextViewStyle((TextView) helper.getView(R.id.tv_update_status),false);
            }
        }

        // This is the fallback icon when the type text matches no case. The machine type must not
        // be null, because a switch on a String throws NullPointerException for null.
        int logo = R.drawable.democandelete2;
        switch (item.getMachineType()) {
            case "其他":
                logo = R.drawable.other_channel;
                break;
            case "平地机":
                logo = R.drawable.pingdi;
                break;
            case "压路机":
                logo = R.drawable.yalu;
                break;
            case "挖掘机":
                logo = R.drawable.wajue;
                break;
            case "重机":
                logo = R.drawable.zhongji;
                break;
            case "装载机":
                logo = R.drawable.zhuangzai;
                break;
            case "挖掘装载机":
                logo = R.drawable.wajuezhuangzai;
                break;
        }
        helper.setImageResource(R.id.iv_equipment_logo, logo);
        // The price unit is hidden when the price text is exactly the localized "negotiable"
        // string, so that text is shown without a unit.
        helper.setVisible(R.id.tv_rent_price_unit, !mContext.getResources().getString(R.string.txt_negotiable).equals(item.getPrice()));

        // Audit status "0", "1" and "2" map to auditing, normal and refused. Any other value keeps
        // the previous text.
        if ("0".equals(item.getStatus())) {
            helper.setText(R.id.tv_rent_status, mContext.getResources().getString(R.string.rent_status_auditing));
        } else if ("1".equals(item.getStatus())) {
            helper.setText(R.id.tv_rent_status, mContext.getResources().getString(R.string.rent_status_normal));
        } else if ("2".equals(item.getStatus())) {
            helper.setText(R.id.tv_rent_status, mContext.getResources().getString(R.string.rent_status_refuse));
        }

        // The green "waiting" tag applies only to rentType 1 with status "1". Status "2" is red
        // with a wording chosen by rentType, and empty or "3" is grey.
        if("1".equals(item.getRentStatus()) && 1 == rentType) {
            helper.setText(R.id.tv_machine_status, mContext.getResources().getString(R.string.txt_wait_rent))
                    .setBackgroundRes(R.id.tv_machine_status, R.drawable.shape_green_corners4px);
        }else if ("2".equals(item.getRentStatus())) {
            int textid = 1 == rentType ?  R.string.txt_renting : R.string.txt_leasing;
            helper.setText(R.id.tv_machine_status, mContext.getResources().getString(textid))
                    .setBackgroundRes(R.id.tv_machine_status, R.drawable.shape_red_corners4px);
        } else if (TextUtils.isEmpty(item.getRentStatus()) || "3".equals(item.getRentStatus())) {
            helper.setText(R.id.tv_machine_status, mContext.getResources().getString(R.string.txt_rentend))
                    .setBackgroundRes(R.id.tv_machine_status, R.drawable.shape_gray_corners4px);
        }
        // The US locale forces a '.' separator so parseDouble can read the formatted text back.
        // For example, 3.456 formats to "3.46" and shows as "3.46km", and 3.5 formats to "3.50"
        // but shows as "3.5km". An empty distance shows "0.0km".
        double diatance = 0.00;
        if(!TextUtils.isEmpty(item.getDistance())){
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            diatance = Double.parseDouble(df.format(item.getDoubleDistance()));
        }

        // These child views are registered so taps reach the adapter's item-child click listener.
        // The info prefix follows the item's own type (1 means rent), not rentType.
        helper.addOnClickListener(R.id.tv_edit_lease)
                .addOnClickListener(R.id.tv_delete_lease)
                .addOnClickListener(R.id.tv_leave_msg)
                .addOnClickListener(R.id.tv_update_status)
                .setText(R.id.tv_equipment_info, (item.getType() == 1 ? mContext.getResources().getString(R.string.txt_rent) :
                        mContext.getResources().getString(R.string.txt_seek_rent)) + item.getMachineModel() + "   "
                        + item.getQuantity() + mContext.getResources().getString(R.string.rent_machine_unit))
                .setText(R.id.tv_release_time, mContext.getResources().getString(R.string.rent_release_time) + item.getReleaseTime())
                .setText(R.id.tv_equipment_type, item.getMachineModel())
                .setText(R.id.tv_rent_time, item.getDeadline())
                .setText(R.id.tv_rent_price, mContext.getResources().getString(R.string.txt_negotiable).equals(item.getPrice()) ?
                        mContext.getResources().getString(R.string.txt_negotiable) : item.getPrice())
                .setText(R.id.tv_max_worktime, item.getWorkHour())
                .setText(R.id.tv_distance,diatance + "km")
                .setText(R.id.tv_work_place, item.getProvince() + item.getCity())
                .setText(R.id.tv_leave_msg, String.valueOf(item.getMessageNum()));

    }

    /**
     * Nothing is notified here, so rows that are already bound keep their old layout until they
     * are rebound.
     */
    public void setLeaseType(int type) {
        this.rentType = type;
    }

    /**
     * Removes the row of the lease by its id, since the list may have reloaded since it was tapped.
     */
    public void removeLease(String leaseId) {
        // Only the first matching row is removed. An id that is not in the list changes nothing.
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(leaseId, getData().get(i).getLeaseId())) {
                remove(i);
                break;
            }
        }
    }

    /**
     * The enabled flag drives clickability, enabled state, text colour and the left icon together.
     * The edit view gets the edit icon, and any other view gets the state icon.
     */
    private void setTextViewStyle(TextView textView, boolean isabled){
        Drawable textviewDrawable = null;
        int textcolor = 0;
        if(isabled) {
            textcolor = mContext.getResources().getColor(R.color.public_color_gray_3F3F3F);
            if(textView.getId() == R.id.tv_edit_lease){
                textviewDrawable = mContext.getResources().getDrawable(R.drawable.lease_edit);
            }else{
                textviewDrawable = mContext.getResources().getDrawable(R.drawable.lease_state);
            }
        }else{
            textcolor = mContext.getResources().getColor(R.color.base_divider);
            if(textView.getId() == R.id.tv_edit_lease){
                textviewDrawable = mContext.getResources().getDrawable(R.drawable.lease_edit_forbid);
            }else{
                textviewDrawable = mContext.getResources().getDrawable(R.drawable.lease_state_forbid);
            }
        }
        textView.setClickable(isabled);
        textView.setEnabled(isabled);
        textView.setTextColor(textcolor);
        textView.setCompoundDrawablesWithIntrinsicBounds(textviewDrawable, null, null, null);
    }
}
