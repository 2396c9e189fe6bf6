/*
 * Shows the user's saved addresses from the server in a swipeable list and lets the user pick, add
 * or delete one. Tapping a row finishes with result code 1 and the chosen AddressModel under
 * "selectModel"; the toolbar back arrow finishes with result code 3 and no data. The add button
 * opens AddNewAddressActivity under request code 1, and its return reloads the list. A swipe menu
 * asks through one shared ConfirmDialog before deleting. A successful delete reloads the list and
 * posts an event keyed "eventbuskey_deleteAddress". loadAddressList runs in onCreate and after
 * each add or delete, and each run replaces the adapter's whole list.
 */
package com.telvatia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.eventbus.Event;
import com.telvatia.android.common.eventbus.EventBusUtil;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.AddressModel;
import com.telvatia.android.model.BasePageObject;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.ui.adapter.SelectAddressAdapter;
import com.telvatia.android.ui.dialog.ConfirmDialog;
import com.telvatia.android.ui.widget.SlideBar.SpacesItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class SelectAddressActivity extends BaseActivity{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;               //toolbar右
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.add_address_btn)
    Button addAddressBtn;
    @BindView(R.id.recyclerView2)                 //所有收货地址
    SwipeMenuRecyclerView addressRecyclerView;
    private LinearLayoutManager layoutManager;
    private SelectAddressAdapter mAdapter; //适配器
    private Context mContext;
    /**
     * Created once in initView and reused for every delete prompt; only its confirm listener
     * changes between prompts.
     */
    private ConfirmDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);
        // initView has to run before loadAddressList, because the response handler writes into
        // mAdapter, which recyclerViewSetting creates.
        initView();
        initLinstener();
        loadAddressList();
    }
    @Override
    protected String getActivityDescription() {
        return "select Address";
    }
    private void initView(){
        mContext = this;
        dialog = new ConfirmDialog(mContext);
        setToolbar();
        recyclerViewSetting();
    }
    /**
     * Wires the list: vertical layout, 8 dp spacing between rows, one red delete item in each
     * row's right-side menu, a row tap that returns the selection, and a menu tap that asks for
     * confirmation.
     */
    private void recyclerViewSetting(){
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new SelectAddressAdapter(mContext);               //适配器
        addressRecyclerView.addItemDecoration(new SpacesItemDecoration(Global.dp2px(this,8)));
        //创建menu
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

                //添加右侧的，如果不添加，则右侧不会出现菜单
                {
                    // The height of -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT. The
                    // width comes from the d_66 dimension in pixels.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                            .setImage(getResources().getDrawable(
                                    R.drawable.integral_icon_delect))
                            .setBackgroundColor(getResources().getColor(R.color.public_color_red_EF3D28))
                            .setWidth(getResources().getDimensionPixelSize(
                                    R.dimen.d_66)).setHeight(-1);
                    rightMenu.addMenuItem(deleteItem);

                }
            }
        };

        addressRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 响应列表item的点击事件
                AddressModel model = mAdapter.dataList.get(position);
                // Result code 1 marks a selection, unlike the 3 that the back arrow sends, so the
                // caller can tell the two apart.
                setResult(1, new Intent().putExtra("selectModel", model));
                finish();
            }
        });
        addressRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // 菜单点击监听。
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // 关闭Menu。
                menuBridge.closeMenu();
                // The confirm listener is replaced on each menu tap, so it holds the address of
                // the row that was swiped last, whatever a reload does to the rows meanwhile.
                final AddressModel model = mAdapter.dataList.get(position);
                // The prompt is shown first and its listener is set after, which works because the
                // confirm button can only be tapped after this handler returns.
                dialog.showDialog(getString(R.string.txt_is_delete));
                dialog.setOnConfirmClickListener(new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        // The size check only stops the delete when the list is empty at confirm
                        // time. The id sent is that of the row captured above.
                        if (mAdapter.dataList.size() > 0) {
                            deleteAddress(model.getId().toString());
                        }
                    }
                });
            }
        };

        addressRecyclerView.setLayoutManager(layoutManager);
        addressRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        addressRecyclerView.setAdapter(mAdapter);
    }

    private void setToolbar(){
        toolbar.setTitle("");
        toolbarTitle.setText(getResources().getString(R.string.txt_integral_select_address));
        toolbar.setNavigationIcon(R.drawable.back);
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
    }

    private void initLinstener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 3 with no intent tells the caller that nothing was chosen.
                setResult(3);
                finish();
            }
        });
    }
    @OnClick(R.id.add_address_btn)
    public void onViewClicked() {
        //添加新地址
        startActivityForResult(getAddAddressIntent(), 1);
    }
    public Intent getAddAddressIntent() {
        return new Intent(mContext, AddNewAddressActivity.class);
    }

    /**
     * 从新加载地址数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag comes from this screen's launching intent and defaults to true. Without that
        // extra, every return under request code 1, including a cancelled add, reloads the list.
        if (requestCode == 1) {
            //判断返回的数据是否添加成功
            boolean isSuccess = getIntent().getBooleanExtra("addAddressSuccess", true);
            if (isSuccess) {
                //添加成功
                loadAddressList();
            }
        }

    }

    /**
     *获取加载地址列表接口请求
     */
    public void loadAddressList() {
        // Requests the full address list from the Global.HOST_API host. On success, it replaces
        // the adapter's data; on failure, it shows the error message as a toast.
        RetrofitClient.getInstance(this, Global.HOST_API).createBaseApi().getAddressList(
                new BaseSubscriber<BasePageObject<AddressModel>>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage().toString());
                    }

                    @Override
                    public void onNext(BasePageObject<AddressModel> addressModelBasePageObject) {
                        //首先移除所有数据，再向集合中添加与地址列表进行适配
                        mAdapter.clearDataList();
                        // The data is cast to ArrayList; clearing first means rows from an earlier
                        // load do not stay behind.
                        mAdapter.setDataList((ArrayList<AddressModel>) addressModelBasePageObject.getData());

                    }
                });

    }

    /**
     * 删除地址
     * @param addressId
     */
    private void deleteAddress(String addressId) {
        // Deletes by id. On success, it shows a toast, reloads the list and broadcasts the
        // deletion event. A server-side error shows the server's message, and a transport failure
        // shows a generic failure toast.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().deleteAddresss(
                addressId,new BaseSubscriber<BaseRspObject>(mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        Toast.makeText(mContext,R.string.operation_failed,Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onNext(BaseRspObject baseRspObject) {
                        // A null response does nothing: no toast and no reload.
                        if (baseRspObject != null){
                            if (!baseRspObject.isError()) {
                                Toast.makeText(mContext,R.string.txt_delete_success,Toast.LENGTH_SHORT).show();
                                //更新数据
                                loadAddressList();
                                //更新默认地址界面数据
                                EventBusUtil.sendEvent(new Event<>(new PublicEventBean("eventbuskey_deleteAddress")));
                            }else{
                                Toast.makeText(mContext,baseRspObject.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );
    }
}
