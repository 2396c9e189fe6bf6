/*
 * Shows a message centre with four reminder rows. Each row has a new-item marker, a latest title
 * or content line and a date. onCreate binds the views and sets up the toolbar and its back
 * action. onResume then fetches the combined reminder summary each time the screen becomes
 * visible, and the response callback fills the rows. Tapping a row opens the matching list screen;
 * the bind-audit and maintenance rows share one target screen, told apart by a boolean extra.
 */
package com.telvatia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MyMessageBeanNew;

public class MessageCenterActivity extends BaseActivity {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_maintain_num)
    ImageView ivMaintainNum;
    @BindView(R.id.tv_maintain_title)
    TextView tvMaintainTitle;
    @BindView(R.id.tv_maintain_date)
    TextView tvMaintainDate;
    @BindView(R.id.rel_maintain)
    RelativeLayout relMaintain;
    @BindView(R.id.iv_payment)
    ImageView ivPayment;
    @BindView(R.id.tv_payment_title)
    TextView tvPaymentTitle;
    @BindView(R.id.tv_payment_date)
    TextView tvPaymentDate;
    @BindView(R.id.rel_repayment)
    RelativeLayout relRepayment;
    @BindView(R.id.iv_bind)
    ImageView ivBind;
    @BindView(R.id.tv_aduit_content)
    TextView tvAduitContent;
    @BindView(R.id.tv_aduit_date)
    TextView tvAduitDate;
    @BindView(R.id.rel_bind)
    RelativeLayout relBind;
    @BindView(R.id.iv_approval_remind)
    ImageView ivApprovalRemind;
    @BindView(R.id.fragment_approval_remind)
    FrameLayout fragmentApprovalRemind;
    @BindView(R.id.tv_approval_aduit_title)
    TextView tvApprovalAduitTitle;
    @BindView(R.id.tv_approval_aduit_content)
    TextView tvApprovalAduitContent;
    @BindView(R.id.tv_approval_aduit_date)
    TextView tvApprovalAduitDate;
    @BindView(R.id.rel_approval_remind)
    RelativeLayout relApprovalRemind;

    /**
     * ButterKnife.bind must follow setContentView because it looks the bound views up in the
     * inflated layout. initView and initListener use those fields, so they must come after the
     * bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected String getActivityDescription() {
        // Reuses the same string resource that initView shows as the toolbar title.
        return getResources().getString(R.string.txt_new_center);
    }

    private void initView() {
        // Empties the Toolbar's own title so that only the toolbarTitle text view shows the screen
        // name, not both.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_new_center);
        toolbar.setNavigationIcon(R.drawable.back);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen; it starts no other activity.
                finish();
            }
        });
    }

    /**
     * 获取推送全部信息
     */
    private void getRemind() {
        // Sends one request for all four reminder categories. Results arrive in onNext; on failure
        // onError only toasts the message and leaves the rows as they were.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getMyMessage(
                new BaseSubscriber<BaseRspObject<MyMessageBeanNew>>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRspObject<MyMessageBeanNew> remindBean) {
                        // A null response shows the error-data toast. A response whose data is
                        // null falls through silently and leaves every row unchanged.
                        if (null != remindBean) {
                            if (null != remindBean.getData()) {
                                MyMessageBeanNew dataBean = remindBean.getData();
                                //维保提醒
                                if (dataBean.isMaintainNew()) {
                                    ivMaintainNum.setVisibility(View.VISIBLE);
                                } else {
                                    ivMaintainNum.setVisibility(View.GONE);
                                }
                                //还款提醒
                                if (dataBean.isRepaymentNew()) {
                                    ivPayment.setVisibility(View.VISIBLE);
                                } else {
                                    ivPayment.setVisibility(View.GONE);
                                }
                                //绑定审核
                                if (dataBean.isBindingAuditNew()) {
                                    ivBind.setVisibility(View.VISIBLE);
                                } else {
                                    ivBind.setVisibility(View.GONE);
                                }
                                //备案提醒
                                if (dataBean.isCompanyApplyNew()) {
                                    ivApprovalRemind.setVisibility(View.VISIBLE);
                                } else {
                                    ivApprovalRemind.setVisibility(View.GONE);
                                }
                                // With no entry for a category, the title falls back to the
                                // no-reminder text and the date is set to empty, so a date from an
                                // earlier refresh does not linger.
                                if (null == dataBean.getMaintain()) {
                                    tvMaintainTitle.setText(getResources().getString(R.string.txt_no_remind));
                                    tvMaintainDate.setText("");
                                } else {
                                    // A null or empty title also falls back to the no-reminder
                                    // text, but the date is still taken from the entry.
                                    tvMaintainTitle.setText(TextUtils.isEmpty(dataBean.getMaintain().getTitle()) ? getResources().getString(R.string.txt_no_remind) : dataBean.getMaintain().getTitle());
                                    tvMaintainDate.setText(dataBean.getMaintain().getCreateDate());
                                }
                                if (null == dataBean.getRepayment()) {
                                    tvPaymentTitle.setText(getResources().getString(R.string.txt_no_remind));
                                    tvPaymentDate.setText("");
                                } else {
                                    tvPaymentTitle.setText(TextUtils.isEmpty(dataBean.getRepayment().getTitle()) ? getResources().getString(R.string.txt_no_remind) : dataBean.getRepayment().getTitle());
                                    // The repayment date comes from the push time, unlike the
                                    // maintenance row, which uses the creation date.
                                    tvPaymentDate.setText(dataBean.getRepayment().getPushTime());
                                }
                                if (null == dataBean.getBindingAudit()) {
                                    tvAduitContent.setText(getResources().getString(R.string.txt_no_remind));
                                    tvAduitDate.setText("");
                                } else {
                                    // Unlike the other rows, an empty audit content falls back to
                                    // the check-failed text rather than the no-reminder text.
                                    tvAduitContent.setText(TextUtils.isEmpty(dataBean.getBindingAudit().getAuditContent()) ? getResources().getString(R.string.txt_check_fail) : dataBean.getBindingAudit().getAuditContent());
                                    tvAduitDate.setText(dataBean.getBindingAudit().getAuditTime());
                                }
                                if (null == dataBean.getCompanyApply()) {
                                    tvApprovalAduitContent.setText(getResources().getString(R.string.txt_no_remind));
                                    tvApprovalAduitDate.setText("");
                                } else {
                                    // An empty company-apply content falls back to the generic
                                    // no-data text, a third kind of fallback.
                                    tvApprovalAduitContent.setText(TextUtils.isEmpty(dataBean.getCompanyApply().getContent()) ? getResources().getString(R.string.no_data) : dataBean.getCompanyApply().getContent());
                                    tvApprovalAduitDate.setText(dataBean.getCompanyApply().getCreateTime());
                                }
                            }
                        } else {
                            alertToast(R.string.txt_error_data);
                        }
                    }
                }
        );
    }

    /**
     * All four rows route here, and the switch picks the destination by the clicked view's id.
     */
    @OnClick({R.id.rel_maintain, R.id.rel_repayment, R.id.rel_bind, R.id.rel_approval_remind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rel_approval_remind:
                startActivity(new Intent(this, ApplyRemindActivity.class));
                break;
            case R.id.rel_bind:
                // Bind-audit and maintenance both open MaintainRemindActivity; the boolean extra
                // tells that screen which list to show.
                startRemindActivity(true);
                break;
            case R.id.rel_maintain:
                startRemindActivity(false);
                break;
            case R.id.rel_repayment:
                // The repayment row opens the repayment records screen directly, with no extra.
                startActivity(new Intent(this, RepaymentRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * *********************************************************************************************
     * 跳转到不同类型的消息列表
     *
     * @param isBindAudit true：功能绑定审核，false：设备维保提醒
     */
    public void startRemindActivity(Boolean isBindAudit) {
        // The extra key is "isBingAudit" exactly as written, so the receiving activity must read
        // that same key to get the flag.
        startActivity(new Intent(this, MaintainRemindActivity.class).putExtra("isBingAudit", isBindAudit));
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate refreshes the markers and latest entries whenever
        // the user comes back, for example after reading a list opened from this screen.
        super.onResume();
        getRemind();
    }
}
