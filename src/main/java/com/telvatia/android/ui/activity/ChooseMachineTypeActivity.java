/*
 * Lets the user pick a product type and then a machine model, and hands the choice back to the
 * caller through setResult. The left list (productList) holds product types and the right list
 * (machineTypeListList) holds models. Both are built from a single network response kept in
 * machineTypeBean, and getDetailsList rebuilds them each time the selected type changes. A side
 * letter bar either scrolls the model list or, on its "other" entry, returns every model at once.
 * Each exit puts the type under "key_choose_machinetype" and the model text under
 * "key_choose_machine_model", then finishes.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.MachineTypeBean;
import com.telvatia.android.ui.adapter.MachineTypeAdapter;
import com.telvatia.android.ui.widget.RecycleViewHelper.RecyclerViewHelper;
import com.telvatia.android.ui.widget.Slidebar;

import java.util.ArrayList;
import java.util.List;

public class ChooseMachineTypeActivity extends BaseActivity {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lv_product_type)
    RecyclerView lvProductType;
    @BindView(R.id.lv_product_model)
    RecyclerView lvProductModel;
    @BindView(R.id.sbar_machine_type)
    Slidebar slideBarMachineType;
    /**
     * productAdapter shows productList, and typeAdapter shows only the models of the type at
     * currentTypePositon.
     */
    private ProductAdapter productAdapter;
    private MachineTypeAdapter typeAdapter;
    private Context mContext;
    private List<String> productList;
    /**
     * Flat list of models for the selected type, with one entry per code name plus "other"
     * entries. The comma-join loops below read it by index.
     */
    private List<MachineTypeBean.TypeListBean> machineTypeListList;
    /**
     * Holds the last non-empty response. It stays null until onNext stores one, and getDetailsList
     * does nothing while it is null.
     */
    private MachineTypeBean machineTypeBean;
    /**
     * Index into productList, where 0 is "all" and the last entry is "other", so the matching data
     * index is this value minus one. The starting value of 1 selects the first real type.
     */
    private int currentTypePositon = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_machine_type);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        mContext = this;
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.txt_machine_model);
        toolbar.setNavigationIcon(R.drawable.back);
        productAdapter = new ProductAdapter(R.layout.item_single_textview);
        typeAdapter = new MachineTypeAdapter(R.layout.item_machine_type);
        RecyclerViewHelper.initRecyclerViewV(mContext, lvProductType, null, true, productAdapter);
        RecyclerViewHelper.initRecyclerViewV(mContext, lvProductModel, null, true, typeAdapter);
        // The request is asynchronous, so the lists are filled later in onNext rather than by this
        // call.
        getAllMachine();
        productAdapter.setNewData(productList);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        productAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // ProductAdapter.convert registers only textview_item as a clickable child, so
                // this is the only id that reaches here.
                if (viewId == R.id.textview_item) {
                    if (position >= 0) {
                        // Setting data again rebinds every row, so the highlight colour follows
                        // the new itemName.
                        productAdapter.setCerrentItem(productList.get(position));
                        productAdapter.setNewData(productList);
                        // The first and last rows are the entries getDetailsList adds around the
                        // real types. For example, with types A, B and C the list is [all, A, B,
                        // C, other]. Tapping 0 or 4 returns at once with an empty model, while
                        // tapping 2 loads the models of B (data index 1).
                        if (position == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("key_choose_machinetype", getResources().getString(R.string.all));
                            intent.putExtra("key_choose_machine_model", "");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (position == productList.size() - 1) {
                            Intent intent = new Intent();
                            intent.putExtra("key_choose_machinetype", getResources().getString(R.string.other));
                            intent.putExtra("key_choose_machine_model", "");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            currentTypePositon = position;
                            getDetailsList();
                        }
                    }
                }
            }
        });
        slideBarMachineType.setOnLetterTouchedChangeListener(new Slidebar.onLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letterTouched) {
                // A position of -1 means no model row belongs to that letter, so nothing scrolls.
                int position = typeAdapter.getPosition(letterTouched);
                // The "other" letter returns "other" followed by the type names from list index 1
                // to the end, joined with commas. It is paired with the product type currently
                // selected.
                if (!letterTouched.isEmpty() && letterTouched.equals(getResources().getString(R.string.other))) {
                    StringBuilder chooseMachineMode = new StringBuilder();
                    chooseMachineMode.append(getResources().getString(R.string.other));
                    if (machineTypeListList != null && !machineTypeListList.isEmpty()) {
                        for (int i = 1; i < machineTypeListList.size(); i++) {
                            chooseMachineMode.append(",").append(machineTypeListList.get(i).getTypeName());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("key_choose_machinetype", productList.get(currentTypePositon));
                    intent.putExtra("key_choose_machine_model", chooseMachineMode.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (position != -1) {
                    lvProductModel.smoothScrollToPosition(position);
                }
            }
        });

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StringBuilder chooseMachineMode = new StringBuilder();
                // Any name except "other" is returned as it stands. Tapping "other" returns
                // "other" followed by the names from index 1 up to the second-to-last entry, comma
                // separated.
                if (typeAdapter.getItem(position).getTypeName().isEmpty() || !typeAdapter.getItem(position).getTypeName().equals(getResources().getString(R.string.other))) {
                    chooseMachineMode.append(typeAdapter.getItem(position).getTypeName());
                } else {
                    chooseMachineMode.append(getResources().getString(R.string.other));
                    if (machineTypeListList != null && !machineTypeListList.isEmpty()) {
                        for (int i = 1; i < machineTypeListList.size() - 1; i++) {
                            chooseMachineMode.append(",").append(machineTypeListList.get(i).getTypeName());
                        }
                    }
                }
                Intent intent = new Intent();
                // The type text is read from productList at currentTypePositon, so productList
                // must already have been built by getDetailsList.
                intent.putExtra("key_choose_machinetype", productList.get(currentTypePositon));
                intent.putExtra("key_choose_machine_model", chooseMachineMode.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Fetches the whole type and model tree once. A null or empty data list leaves everything
     * unchanged, and errors are only shown as a toast.
     */
    private void getAllMachine() {
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().getMachineType(new BaseSubscriber<MachineTypeBean>(this) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                alertToast(e.getMessage().toString());
            }

            @Override
            public void onNext(MachineTypeBean machineTypeBeans) {
                if (machineTypeBeans != null && machineTypeBeans.getData() != null && !machineTypeBeans.getData().isEmpty()) {
                    machineTypeBean = machineTypeBeans;
                    // Highlights the first real type, which matches the default currentTypePositon
                    // of 1 that getDetailsList uses next.
                    productAdapter.itemName = machineTypeBean.getData().get(0).getProdtype();
                    getDetailsList();
                    productAdapter.setNewData(productList);
                }
            }
        });
    }

    /**
     * Rebuilds productList from all types, but builds the models and letter bar only for the
     * selected type. A model group with sub name "X" and codes c1 and c2 adds (X, c1) and (X, c2)
     * and puts "X" on the bar. A group with an empty sub name adds its codes under model name ""
     * and then a trailing "other" entry.
     */
    private void getDetailsList() {
        if (machineTypeBean != null && machineTypeBean.getData() != null && !machineTypeBean.getData().isEmpty()) {
            ArrayList<String> modelList = new ArrayList<String>();
            productList = new ArrayList<String>();
            this.machineTypeListList = new ArrayList<>();
            productList.add(getResources().getString(R.string.all));
            int length = machineTypeBean.getData().size();
            for (int i = 0; i < length; i++) {
                productList.add(machineTypeBean.getData().get(i).getProdtype());
                // Data index i appears at productList index i + 1 because "all" occupies index 0.
                if (currentTypePositon - 1 == i) {
                    for (MachineTypeBean.DataBean.ModelcodeListBeanX modelBaen : machineTypeBean.getData().get(i).getModelcodeList()) {
                        modelList.add(modelBaen.getModelcodeSub());
                        for (MachineTypeBean.DataBean.ModelcodeListBeanX.ModelcodeListBean typeBean : modelBaen.getModelcodeList()) {
                            MachineTypeBean.TypeListBean typeListBean = new MachineTypeBean.TypeListBean();
                            typeListBean.setModelName(TextUtils.isEmpty(modelBaen.getModelcodeSub()) ? "" : modelBaen.getModelcodeSub());
                            typeListBean.setTypeName(typeBean.getCodeName());
                            machineTypeListList.add(typeListBean);
                        }
                        if (TextUtils.isEmpty(modelBaen.getModelcodeSub())){
                            MachineTypeBean.TypeListBean typeListBean = new MachineTypeBean.TypeListBean();
                            typeListBean.setModelName("");
                            typeListBean.setTypeName(getResources().getString(R.string.other));
                            machineTypeListList.add(typeListBean);
                        }
                    }
                    // "other" is added to the bar only when at least one model group was found for
                    // the selected type.
                    if (modelList != null && !modelList.isEmpty()) {
                        modelList.add(getResources().getString(R.string.other));
                    }
                }
            }
            productList.add(getResources().getString(R.string.other));
            // Only the letter bar and typeAdapter are refreshed here, so callers must set
            // productList on productAdapter themselves.
            slideBarMachineType.setAlphabet(modelList);
            typeAdapter.setNewData(machineTypeListList);
        }
    }

    @Override
    protected String getActivityDescription() {
        return getResources().getString(R.string.txt_machine_model);
    }

    class ProductAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Text of the highlighted row. Because rows are matched with equals, two rows with the
         * same text would both be highlighted.
         */
        private String itemName;

        public ProductAdapter(int layoutResId) {
            super(layoutResId);
        }

        public void setCerrentItem(String itemName) {
            this.itemName = itemName;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Registering the child click is what makes the activity's OnItemChildClickListener
            // fire. The matching row is drawn blue and all others gray.
            helper.setText(R.id.textview_item, item).addOnClickListener(R.id.textview_item);
            if (item.equals(itemName)) {
                helper.setTextColor(R.id.textview_item, ChooseMachineTypeActivity.this.getResources().getColor(R.color.color_blue_3399ff));
            } else {
                helper.setTextColor(R.id.textview_item, ChooseMachineTypeActivity.this.getResources().getColor(R.color.public_color_gray_787878));
            }
        }
    }
}
