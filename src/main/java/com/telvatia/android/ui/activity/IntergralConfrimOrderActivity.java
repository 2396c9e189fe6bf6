/*
 * Shows a confirm-order screen for redeeming a product with points. The product passed in the
 * launching intent fills the product area. The user's address list is then fetched, and one
 * address is picked to show as the shipping address. getDefaultModel picks it: first an entry
 * flagged selected, then one with status "1", then the first entry. The pay button reads the list
 * kept in addressList, so paying does nothing until a fetch has arrived; the pay dialog gets the
 * picked address id and the product id. An address chosen in SelectAddressActivity is reported to
 * the server and the list reloaded, and bus events can close the screen or blank the address.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.BindEventBus;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.AddressModel;
import com.telvatia.android.model.BasePageObject;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.CommodityListBean;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.dialog.ConfirmDialog;
import com.telvatia.android.ui.dialog.ConfrimOrderDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * receiveEvent below overrides the base activity's event handler and is where this screen reacts
 * to bus events.
 */
@BindEventBus
public class IntergralConfrimOrderActivity extends BaseActivity {

    @BindView(R.id.person_name)
    TextView personName;
    @BindView(R.id.address_phone)
    TextView addressPhone;
    @BindView(R.id.receipt_address)
    TextView receiptAddress;
    @BindView(R.id.intergral_total)
    TextView intergralTotal;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.intergral_right)
    ImageView intergralRight;
    @BindView(R.id.product_imageView)
    ImageView productImageView;
    @BindView(R.id.product_title)
    TextView productTitle;
    @BindView(R.id.product_number)
    TextView productNumber;
    @BindView(R.id.product_point)
    TextView productPoint;
    @BindView(R.id.total_title)
    TextView totalTitle;
    @BindView(R.id.select_address_view)
    RelativeLayout selectAddressView;

    private Context mContext;
    /**
     * Latest result of loadAddressList. It is null until the first fetch succeeds, and the pay
     * button ignores clicks while it is null; each reload replaces it.
     */
    private BasePageObject<AddressModel> addressList;
    private ConfrimOrderDialog confrimOrderDialog;
    /**
     * Shared by two prompts: the give-up question on back navigation and the no-address question.
     * Each show sets a new confirm listener, so the prompt shown last decides what confirming
     * does.
     */
    private ConfirmDialog noAddressDialog;
    /**
     * Read from the intent key "product". fillWithModel and the pay button dereference it, so the
     * screen requires it to be present.
     */
    private CommodityListBean product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergral_confirm);
        ButterKnife.bind(this);
        // Must be read before initView, because fillWithModel inside it reads the product fields.
        product = (CommodityListBean) getIntent().getSerializableExtra("product");
        initView();
        initLinstener();
        // Runs last, because its subscriber is built with mContext, which initView sets.
        loadAddressList();
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_integral_confrim_order);
    }

    private void initView() {
        // Set first, because the two dialogs below and the Glide call in fillWithModel all use it.
        mContext = this;
        confrimOrderDialog = new ConfrimOrderDialog(mContext);
        noAddressDialog = new ConfirmDialog(mContext);
        setToolbar();
        fillWithModel();
    }

    private void initLinstener() {
        //返回上一级
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks first. Only confirming finishes the activity; otherwise the order
                // screen stays.
                noAddressDialog.showDialog(getString(R.string.txt_intergral_give_up_exchange));
                noAddressDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        });

        //立即支付按钮
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first fetch succeeds, while addressList is still null, are
                // ignored without any message.
                if (addressList != null) {
                    // An empty list means no shipping address exists, so a toast asks for one
                    // instead of opening the pay dialog.
                    if (addressList.getData().isEmpty() || addressList.getData().size() == 0) {
                        alertToast("请填写地址");
                    } else {
                        // The pay dialog gets its address from the same pick rule that fills the
                        // address area.
                        AddressModel defaultModel = getDefaultModel(addressList);
                        // Both ids are trimmed and set before showDialog, so the dialog already
                        // holds them when it opens.
                        confrimOrderDialog.addressId = defaultModel.getId().trim();
                        confrimOrderDialog.productId = product.getProductId().trim();
                        confrimOrderDialog.showDialog();
                    }
                }
            }
        });
    }

    private void setToolbar () {
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.txt_integral_confrim_order));
        toolbar.setNavigationIcon(R.drawable.back);
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
   }

    private void fillWithModel() {
        // circleCrop makes Glide draw the product image as a circle.
        RequestOptions circleOptions = new RequestOptions().circleCrop();
        Glide.with(mContext).load(product.getImgUrl()).apply(circleOptions).into(productImageView);
        productTitle.setText(product.getName());
        productPoint.setText(product.getIntegration() + "积分");
        // The total shows the same integration value as the item line, followed by the points
        // unit.
        intergralTotal.setText(product.getIntegration() + "积分");
    }

    /**
     * An empty list prompts the user to add an address instead of filling the address area.
     */
    private void judageToFill(BasePageObject<AddressModel> model) {
        if (model.getData().isEmpty() || model.getData().size() == 0){
            showNoAddressDialog();
        } else {
            AddressModel defaultModel = getDefaultModel(model);
            fillAddressWithModel(defaultModel);
        }
    }

    private void fillAddressWithModel (AddressModel defaultModel) {
        personName.setText(defaultModel.getName());
        // The phone number is shown after passing through Global.hideMobPhoneCenter, not as
        // stored.
        addressPhone.setText(Global.hideMobPhoneCenter(defaultModel.getPhone()));
        receiptAddress.setText(mContext.getString(R.string.txt_integral_receive_address) + defaultModel.getAddress());
    }

    /**
     * Blanks only the visible fields. addressList is left as it was, so the pay button still works
     * from the last fetched list.
     */
    private void clearAddress() {
        personName.setText("");
        addressPhone.setText("");
        receiptAddress.setText("");
    }

    /**
     * Scans in list order. The first entry whose selected flag is "1" wins at once and stops the
     * loop; otherwise the last status-"1" entry seen is kept. Example: for [status 1, status 1,
     * status 0] with no selected flags, the second entry is returned; for [status 0, status 0],
     * entry 0 is returned. Flags must be non-null, since equals is called on them, and the list
     * must be non-empty for the fallback, which both callers check first.
     */
    private AddressModel getDefaultModel (BasePageObject<AddressModel> model) {
        // Both placeholders are always overwritten before they can be returned, so a fresh empty
        // AddressModel is never handed back.
        Boolean hasSelected = false;
        Boolean hasDefaultAddress = false;
        AddressModel defaultModel = new AddressModel();
        AddressModel selectedModel = new AddressModel();
        for (AddressModel adModel : model.getData()) {
            if (adModel.getSelected().equals("1")) {
                hasSelected = true;
                selectedModel = adModel;
                break;
            } else if (adModel.getStatus().equals("1")) {
                hasDefaultAddress = true;
                defaultModel = adModel;
            }
        }

        if (!hasSelected) {
            if (hasDefaultAddress) {
                selectedModel = defaultModel;
            } else {
                // With no selected entry and no default entry, the first address is used.
                selectedModel = model.getData().get(0);
            }
        }

        return selectedModel;
    }

    private void showNoAddressDialog() {
        // Confirming opens address selection. This replaces whatever confirm listener the back
        // prompt set on the same dialog.
        noAddressDialog.showDialog("您现在没有地址，需要新增地址？");
        noAddressDialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                jumpToSelectActivity();
            }
        });
    }

    /**
     * Each call fetches the whole list again. Success replaces addressList and redraws the address
     * area; failure only shows a toast and keeps the previous list.
     */
    private void loadAddressList() {
        RetrofitClient.getInstance(this, Global.HOST_API)
                .createBaseApi()
                .getAddressList(new BaseSubscriber<BasePageObject<AddressModel>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(mContext,R.string.operation_failed,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BasePageObject<AddressModel> addressModelBasePageObject) {
                        addressList = addressModelBasePageObject;
                        judageToFill(addressList);
                    }
                });
    }

    @OnClick(R.id.select_address_view)
    public void onViewClicked() {
        jumpToSelectActivity();
    }

    private void jumpToSelectActivity() {
        Intent selectIntent = new Intent(mContext, SelectAddressActivity.class);
        // onActivityResult never checks request code 1; only the result code decides what happens.
        startActivityForResult(selectIntent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("", "监听===" + resultCode );
       // Result code 1 means SelectAddressActivity returned a chosen address under "selectModel".
       // It is shown at once, then reported to the server. Any other result, such as
       // RESULT_CANCELED from a back press, just reloads the list to pick up addresses added or
       // removed there.
       if (resultCode == 1) {
           AddressModel model = (AddressModel) data.getSerializableExtra("selectModel");
           fillAddressWithModel(model);
           //请求收货地址选中请求
           recentSelectedAddress(model.getId().toString());
       } else {
           loadAddressList();
       }

    }

    /**
     * Sends {"id": addressId}. With a constant key and a string value, the JSONException catch is
     * not reached.
     */
    private void recentSelectedAddress (String addressId) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitClient.getInstance(mContext, Global.HOST_API)
                .createBaseApi()
                .selectRecentAddresss(requestBody, new BaseSubscriber<BaseRspObject>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(mContext,R.string.operation_failed,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        // A null response is ignored and an error response shows the server
                        // message. Success reloads the list, so the server's selected flag then
                        // decides the displayed address.
                        if (baseRspObject != null) {
                            if (baseRspObject.isError()) {
                                Toast.makeText(mContext,baseRspObject.getMsg(),Toast.LENGTH_SHORT).show();
                            } else {
                                loadAddressList();
                            }
                        }
                    }
                });
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only PublicEventBean payloads are handled here. The confirm-success key closes the
        // screen and the delete-address key blanks the address fields. Every event is still passed
        // to the base handler afterwards.
        if (event != null && event.getData() instanceof PublicEventBean) {
            PublicEventBean eventBean = (PublicEventBean) event.getData();
            if (eventBean.eventKey.equals("eventbuskey_myExchangeConfrimSuccessBack")) {
                finish();
            } else if (eventBean.eventKey.equals("eventbuskey_deleteAddress")) {
                clearAddress();
            }
        }
        super.receiveEvent(event);
    }
}
