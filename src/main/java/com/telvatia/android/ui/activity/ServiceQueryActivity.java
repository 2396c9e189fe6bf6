/*
 * Lets the user pick a service type and a product type from two string-array resources via action
 * sheets. The screen shows the chosen entries and opens ServiceResultActivity with query codes
 * derived from the picks. Both selections are stored as array indices. Each pick calls initView,
 * which refreshes both labels and the query button.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.ui.widget.ActionSheet;

public class ServiceQueryActivity extends BaseActivity {

    /**
     * Loaded in onCreate before initView, which indexes into them.
     */
    private String[] serviceArray;
    private String[] productArray;
    /**
     * Start values are service index 1 and product index 0, so the query button starts disabled
     * until a product is picked.
     */
    private int serviceTypeValue = 1;
    private int productTypeValue = 0;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_service_type)
    TextView serviceType;
    @BindView(R.id.tv_product_type)
    TextView productType;
    @BindView(R.id.btn_query)
    Button queryButton;


    public static Intent newIntent(Context context) {
        return new Intent(context, ServiceQueryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_query);
        ButterKnife.bind(this);

        toolbar.setTitle("");
        toolbarTitle.setText(R.string.srv_outlets_label);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must come before initView, which reads these arrays.
        serviceArray = getResources().getStringArray(R.array.array_service_type);
        productArray = getResources().getStringArray(R.array.array_product_type);
        initView();

    }

    @Override
    protected String getActivityDescription() {
        return getString(R.string.qry_service_title);
    }

    private void initView() {
        // The stored indices are used directly as array positions.
        serviceType.setText(serviceArray[serviceTypeValue]);
        productType.setText(productArray[productTypeValue]);
        updateButtonState();
    }


    @OnClick({R.id.root_product_type, R.id.root_service_type, R.id.btn_query})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.root_product_type:
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setTag("product_type")
                        .setOtherButtonTitles(productArray)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            // Dismissing or cancelling does nothing; only a button click changes
                            // the stored selection.
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // The tapped position becomes the new product index, and both
                                // labels and the button are refreshed.
                                productTypeValue = index;
                                initView();
                            }
                        }).setCancelButtonTitle(android.R.string.cancel).show();
                break;
            case R.id.root_service_type:
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setTag("service_type")
                        .setOtherButtonTitles(serviceArray)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Same as the product sheet: the tapped position becomes the
                                // service index.
                                serviceTypeValue = index;
                                initView();
                            }
                        }).setCancelButtonTitle(android.R.string.cancel).show();
                break;
            case R.id.btn_query:
                doQuery();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the indices into the two query codes. Service index 1 gives "SMS" and any other gives
     * "". A product index above 0 is zero-padded to two digits, so 3 becomes "03" and 12 stays
     * "12"; index 0 gives "".
     */
    private void doQuery() {
        String dvt = "";
        String mpd = "";
        if (serviceTypeValue == 1) {
            dvt = "SMS";
        }
        if (productTypeValue > 0) {
            mpd = String.format("%02d", productTypeValue);
        }
        Intent intent = ServiceResultActivity.newIntent(this, dvt, mpd);
        // Starts the result screen on top of this one, so pressing back returns here.
        startActivity(intent);
    }

    // Querying requires both a service type and a product type to be selected
    private void updateButtonState() {
        boolean enabled = true;
        // Index 0 in either array disables the query, as with the start values of service 1 and
        // product 0.
        if (serviceTypeValue == 0 || productTypeValue == 0) {
            enabled = false;
        }
        queryButton.setEnabled(enabled);
    }

}
