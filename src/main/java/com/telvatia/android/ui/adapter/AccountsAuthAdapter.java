/*
 * Binds UserApplyInfo records into rows showing the application type name, a status, the
 * application time and the company name, plus approve, reject and cancel buttons. Which buttons
 * and whether the approval-time line appear depend on the record's application type and approval
 * status. Taps on any of the three buttons go to one registered listener, along with the tapped
 * view's id and the row's record. initSourceList supplies the rows, and clean empties that same
 * list and redisplays it.
 */
package com.telvatia.android.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatia.android.R;
import com.telvatia.android.model.company.UserApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountsAuthAdapter extends BaseQuickAdapter<UserApplyInfo, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * Holds the list object passed to initSourceList itself, not a copy, so clean() empties the
     * caller's list too.
     */
    private List<UserApplyInfo> mSourceList = new ArrayList<>();

    /**
     * Stays null until setOnAccountsAuthItemClickListener is called; every button handler checks
     * for null, so taps before registration are ignored.
     */
    private OnAccountsAuthItemClickListener mOnAccountsAuthItemClickListener = null;

    public AccountsAuthAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        // Field initializers run before this constructor body, so childClickListener is already
        // non-null when it is registered here.
        this.setOnItemChildClickListener(childClickListener);
    }

    public void initSourceList(List<UserApplyInfo> list) {
        mSourceList = list;
        setNewData(mSourceList);
    }

    public void clean() {
        mSourceList.clear();
        setNewData(mSourceList);
    }

    BaseQuickAdapter.OnItemChildClickListener childClickListener = new OnItemChildClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            UserApplyInfo item = getItem(position);
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void convert(final com.chad.library.adapter.base.BaseViewHolder helper, final UserApplyInfo userApplyInfo) {
        // A null item leaves the recycled row's views exactly as the previous item set them.
        if (userApplyInfo != null) {
            helper.getView(R.id.who_apply).setVisibility(View.VISIBLE);
            helper.setText(R.id.who_apply, userApplyInfo.getApplicationTypeName());

            helper.getView(R.id.apply_status).setVisibility(View.VISIBLE);
            //bindStatusName 为空时显示 approvalStatusName，否则显示 bindStatusName
            if (TextUtils.isEmpty(userApplyInfo.getBindStatusName())) {
                helper.setText(R.id.apply_status, userApplyInfo.getApprovalStatusName());
            } else {
                helper.setText(R.id.apply_status, (userApplyInfo.getBindStatusName()));
            }

            helper.getView(R.id.apply_time).setVisibility(View.VISIBLE);
            // The label comes from a string resource and the raw applicationTime is appended
            // without formatting.
            helper.setText(R.id.apply_time, mContext.getString(R.string.apply_time) + userApplyInfo.getApplicationTime());
            // Calling equals on the literal avoids a NullPointerException, so a null type falls
            // into the bind branch like any value other than "1".
            if ("1".equals(userApplyInfo.getApplicationType())) {
                //解绑情况下
                helper.getView(R.id.devices_auth_approved).setVisibility(View.GONE);
                helper.getView(R.id.devices_auth_rejected).setVisibility(View.GONE);
                // Example: type "1" with status "0" shows cancel only, and approve, reject and the
                // approval time stay hidden. Any other status, null included, hides cancel and
                // shows the approval time built from updateTime.
                if ("0".equals(userApplyInfo.getApprovalStatus())) {//待审核
                    helper.getView(R.id.cancel).setVisibility(View.VISIBLE);
                    helper.getView(R.id.approved_time).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.cancel).setVisibility(View.GONE);
                    helper.getView(R.id.approved_time).setVisibility(View.GONE);
                    helper.getView(R.id.approved_time).setVisibility(View.VISIBLE);
                    helper.setText(R.id.approved_time, mContext.getString(R.string.approval_time) + userApplyInfo.getUpdateTime());
                }
            } else {
                //绑定
                helper.getView(R.id.cancel).setVisibility(View.GONE);
                // Approve and reject appear together only while the status is "0"; any other
                // status, null included, hides both and shows the approval time instead.
                if ("0".equals(userApplyInfo.getApprovalStatus())) {
                    helper.getView(R.id.devices_auth_approved).setVisibility(View.VISIBLE);
                    helper.getView(R.id.devices_auth_rejected).setVisibility(View.VISIBLE);
                    helper.getView(R.id.approved_time).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.devices_auth_approved).setVisibility(View.GONE);
                    helper.getView(R.id.devices_auth_rejected).setVisibility(View.GONE);
                    helper.getView(R.id.approved_time).setVisibility(View.VISIBLE);
                    helper.setText(R.id.approved_time, mContext.getString(R.string.approval_time) + userApplyInfo.getUpdateTime());
                }
            }
            helper.setText(R.id.company_name, userApplyInfo.getCompanyName());
            // New listeners are attached on every bind and capture this row's record, so a
            // recycled row reports its current item and not the one it showed before.
            helper.getView(R.id.devices_auth_approved).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAccountsAuthItemClickListener != null) {
                        // The receiver tells approve, reject and cancel apart only by this view
                        // id, because all three handlers send the same pair.
                        mOnAccountsAuthItemClickListener.onClick(view.getId(), userApplyInfo);
                    }
                }
            });
            helper.getView(R.id.devices_auth_rejected).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAccountsAuthItemClickListener != null) {
                        mOnAccountsAuthItemClickListener.onClick(view.getId(), userApplyInfo);
                    }
                }
            });
            helper.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAccountsAuthItemClickListener != null) {
                        mOnAccountsAuthItemClickListener.onClick(view.getId(), userApplyInfo);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that hosts the list; one method handles all three buttons, keyed
     * by view id.
     */
    public interface OnAccountsAuthItemClickListener {
        void onClick(int id, UserApplyInfo itemInfo);
    }

    public void setOnAccountsAuthItemClickListener(OnAccountsAuthItemClickListener listener) {
        mOnAccountsAuthItemClickListener = listener;
    }
}
