/*
 * Builds the service tab: a nine-entry grid that opens service screens, a rotating banner of
 * latest news, a count of the user's machines, a toolbar menu with an unread-message badge, and a
 * recruitment pop-up shown at most once per recruitment id per day. onCreateView binds the views,
 * then initView registers on the EventBus, wires the grid and both dialogs, and starts the
 * recruitment and news requests. getNews writes to the badge view that addNotifyMenu looks up, so
 * the menu must be inflated first, and onCreateView does that before any resume. The machine
 * count, menu and badge are requested again when the tab is shown or resumed. The banner turns
 * only between onResume and onPause, and the EventBus subscription ends in onDestroy.
 */
package com.telvatia.android.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvatia.android.R;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.common.util.DateUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.MyMessageBeanNew;
import com.telvatia.android.model.NewChaineRecruitBean;
import com.telvatia.android.model.NewsInfo;
import com.telvatia.android.model.PublicEventBean;
import com.telvatia.android.model.ServiceItem;
import com.telvatia.android.navigation.Navigator;
import com.telvatia.android.ui.activity.DeviceRepairActivity;
import com.telvatia.android.ui.activity.EmergencyCallActivity;
import com.telvatia.android.ui.activity.LeaseRentActivity;
import com.telvatia.android.ui.activity.MallActivity;
import com.telvatia.android.ui.activity.MessageCenterActivity;
import com.telvatia.android.ui.activity.NewsActivity;
import com.telvatia.android.ui.activity.OperationKnowledgeListActivity;
import com.telvatia.android.ui.activity.RecruitListActivity;
import com.telvatia.android.ui.activity.RecruitSignUpActivity;
import com.telvatia.android.ui.activity.SecurityCheckActivity;
import com.telvatia.android.ui.activity.ServiceQueryActivity;
import com.telvatia.android.ui.activity.WebViewActivity;
import com.telvatia.android.ui.adapter.ServiceGridViewAdapter;
import com.telvatia.android.ui.dialog.NewMachineReciuitDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceFragment extends BaseMainFragment {
    private static final String TAG = "ServiceFragment";
    @BindView(R.id.latest_news)
    TextView latestNews;
    @BindView(R.id.top_banner)
    ConvenientBanner topBanner;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.my_devices_column)
    RelativeLayout myDevicesColumn;
    @BindView(R.id.my_devices_num)
    TextView myDevicesNum;

    /**
     * Kept from getActivity() in onCreateView for the network subscribers, dialogs and intents; it
     * stays tied to the activity the view was first built in.
     */
    private Context mContext;

    private Dialog mDialog;

    /**
     * Badge inside the toolbar's notify action view; null until addNotifyMenu runs, and replaced
     * each time that menu is inflated again, because every inflation yields a new action view.
     */
    private TextView notifyNum = null;

    private String bannerPicUrl = "";
    private NewMachineReciuitDialog reciuitDialog;
    /**
     * Latest recruitment returned by the server; the pop-up's confirm handler passes it to the
     * sign-up screen and does nothing while it is still null.
     */
    private NewChaineRecruitBean newMachineSignupBean;
    /**
     * Maps a recruitment id to the date from DateUtil.getCurrentDate on which its pop-up last
     * showed; loaded from and saved back to the key_newmachine_current preference in
     * getNewChineRecruit.
     */
    private Map<String, String> newMachine = new HashMap<>();

    private ServiceGridViewAdapter mAdapter;

    /**
     * Creates the fragment with an empty arguments Bundle; no argument is read anywhere in this
     * class.
     */
    public static ServiceFragment newInstance() {
        Bundle args = new Bundle();
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentDescription() {
        return getString(R.string.tab_service);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden among the tabs the badge request is skipped;
        // onHiddenChanged refreshes the menu, and with it the badge, once the tab is shown.
        if (!isHidden()) {
            getNews();
        }
        // The banner advances every 5000 ms while the fragment is resumed.
        topBanner.startTurning(5000);
    }

    // 停止翻页
    @Override
    public void onPause() {
        super.onPause();
        topBanner.stopTurning();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service, container, false);
        // Binding must come before initView, which uses gridView, topBanner and latestNews
        // straight away.
        ButterKnife.bind(this, v);

        mContext = getActivity();
        initView();
        // The machine count is requested only for a logged-in user; addNotifyMenu then rebuilds
        // the toolbar menu and asks for the badge state through getNews.
        getTotalMachines();
        addNotifyMenu();

        return v;
    }

    /**
     * Sets up everything that lives as long as this view: the EventBus subscription, the first
     * recruitment and news requests, the grid, the service-line dialog and the recruitment dialog.
     */
    private void initView() {
        // A view built again for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both requests are asynchronous; their callbacks show the pop-up and fill the banner
        // later, after this method has returned.
        getNewChineRecruit();
        getLatestNews();

        //add adapter
        mAdapter = new ServiceGridViewAdapter(getActivity());
        gridView.setAdapter(mAdapter);

        //add OnItemClickListener
        gridView.setOnItemClickListener(itemClickListener);

        //set up data
        ArrayList<ServiceItem> serviceItems = new ArrayList<>();
        // The order of these nine entries fixes the grid positions 0 to 8 that itemClickListener
        // switches on. Reordering them without changing the switch opens the wrong screens.
        serviceItems.add(new ServiceItem(R.drawable.ic_maintenance, R.string.srv_repair_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_recruit, R.string.srv_recruit_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_service_line, R.string.srv_phone_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_guide, R.string.srv_maintenance_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_security, R.string.srv_security_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_lease, R.string.srv_rental_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_otlets, R.string.srv_outlets_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_sos, R.string.srv_emergency_label));
        serviceItems.add(new ServiceItem(R.drawable.ic_mall, R.string.tab_mall));
        mAdapter.setDataList(serviceItems);

        //service lines dialog
        mDialog = new Dialog(getActivity(), R.style.dialog);
        // The service-line dialog is built once here; showServicePhone and callPhone later only
        // show and dismiss it.
        View customView = View.inflate(getActivity(), R.layout.layout_service_phone, null);

        LinearLayout loader = (LinearLayout) customView.findViewById(R.id.root_loader);
        loader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = getString(R.string.srv_loader_line_number);
                // Hyphens are removed before dialing, e.g. a number resource of 12-34 dials 1234.
                callPhone(phone.replace("-", ""));
            }
        });
        LinearLayout excavator = (LinearLayout) customView.findViewById(R.id.root_excavator);
        excavator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = getString(R.string.srv_excavator_line_number);
                callPhone(phone.replace("-", ""));
            }
        });
        TextView cancel = (TextView) customView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        // MATCH_PARENT here is narrowed to 80% of the display width each time showServicePhone
        // runs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(customView, params);
        // The dialog can also be closed by the back key or by a touch outside it, besides the
        // cancel row.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        reciuitDialog = new NewMachineReciuitDialog(getActivity());
        reciuitDialog.setOnConfirmClickListener(new NewMachineReciuitDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // A logged-out user is shown the register dialog, and the recruitment dialog stays
                // open behind it.
                if (Navigator.getInstance(mContext).isUserLogin()) {
                    // The dialog closes only after the sign-up screen is started; if no
                    // recruitment has loaded yet, the confirm tap does nothing.
                    if (newMachineSignupBean != null) {
                        // The whole recruitment bean, not just its id, is passed under this extra
                        // key.
                        startActivity(new Intent(mContext, RecruitSignUpActivity.class).putExtra("key_machine_recruit_id", newMachineSignupBean));
                        reciuitDialog.closeDialog();
                    }
                } else {
                    Navigator.getInstance(getActivity()).showRegisterDialog();
                }
            }
        });

    }

    /**
     * Runs on the main thread for every PublicEventBean posted. Only the eventbuskey_updatebanner
     * key requests the recruitment again, which shows the pop-up only if today's date is not
     * already stored for its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublicEventBean eventBean) {
        if (!TextUtils.isEmpty(eventBean.eventKey) && "eventbuskey_updatebanner".equals(eventBean.eventKey)) {
            getNewChineRecruit();
        }
    }

    /**
     * 获取新机招聘
     */
    public void getNewChineRecruit() {
        // Request errors and server-flagged failures both end in a toast. On success the
        // recruitment is kept and the pop-up is shown at most once per id per day.
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                .getNewMacineRecruit(new BaseSubscriber<BaseRspObject<NewChaineRecruitBean>>(
                        mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRspObject<NewChaineRecruitBean> newChaineRecruitBean) {
                        if (!newChaineRecruitBean.isError()) {
                            if (newChaineRecruitBean != null && newChaineRecruitBean.getData() != null) {
                                newMachineSignupBean = newChaineRecruitBean.getData();
                                //是否可显示新机招聘
                                Type type = new TypeToken<Map<String, String>>() {
                                }.getType();
                                // Reads the id-to-date map saved the last time the pop-up showed;
                                // a null result from Gson is replaced by an empty map just below.
                                newMachine = new Gson().fromJson(SharedPreferenceUtil.getStringValue("user_data", "key_newmachine_current"), type);
                                String id = newMachineSignupBean.getMachineRecruitId();

                                if (newMachine == null) {
                                    newMachine = new HashMap<>();
                                }
                                // After showing, today's date is recorded for this id and the
                                // whole map is saved, so a later check on the same day returns
                                // false.
                                if (isShowNewMachineDialio(id)) {
                                    reciuitDialog.showDialog(newChaineRecruitBean.getData().getImgAlert());
                                    newMachine.put(id, DateUtil.getCurrentDate());
                                    SharedPreferenceUtil.putStringValue("user_data", "key_newmachine_current", new Gson().toJson(newMachine));
                                }
                            }
                        } else {
                            alertToast(newChaineRecruitBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取我的机械数量
     */
    public void getTotalMachines() {
        // Nothing is requested when logged out, so myDevicesNum keeps whatever text it already
        // had.
        if (Navigator.getInstance(getActivity()).isUserLogin()) {
            RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                    .getTotalMachines(new BaseSubscriber<BaseRspObject<Integer>>(mContext) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            alertToast(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseRspObject<Integer> baseRspObject) {
                            if (!baseRspObject.isError()) {
                                if (baseRspObject != null && baseRspObject.getData() != null) {
                                    Integer machineNumbers = baseRspObject.getData();
                                    // The count and the unit string are joined with no separator,
                                    // e.g. 3 followed directly by the unit text.
                                    myDevicesNum.setText(machineNumbers + getString(R.string.rent_machine_unit));
                                }
                            } else {
                                alertToast(baseRspObject.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Sets the toolbar badge from the message summary and needs notifyNum from addNotifyMenu.
     * Logged-out users send no request, and the badge keeps its current visibility.
     */
    private void getNews() {
        if (Navigator.getInstance(getActivity()).isUserLogin()) {
            RetrofitClient.getInstance(getActivity(), Global.HOST_API).createBaseApi()
                    .getMyMessage(new BaseSubscriber<BaseRspObject<MyMessageBeanNew>>(getActivity()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable e) {
                            alertToast(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseRspObject<MyMessageBeanNew> remindBean) {
                            if (remindBean != null) {
                                if (remindBean.getData() != null) {
                                    MyMessageBeanNew dataBean = remindBean.getData();
                                    // 有任一新消息时显示提醒标记
                                    if (dataBean.isMaintainNew() || dataBean.isRepaymentNew()
                                            || dataBean.isBindingAuditNew() || dataBean.isCompanyApplyNew()) {
                                        notifyNum.setVisibility(View.VISIBLE);
                                    } else {
                                        notifyNum.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A null response gives a generic data-error toast; a response
                                // without data leaves the badge unchanged.
                                alertToast(R.string.txt_error_data);
                            }
                        }
                    });
        }
    }

    /**
     * 获取最新资讯
     */
    public void getLatestNews() {
        HashMap<String, Object> queryMap = new HashMap<>();
        // Requests page 1 with a page size of 5 and the func value 11 that the server expects for
        // this list.
        queryMap.put("pageNum", 1);
        queryMap.put("pageSize", 5);
        queryMap.put("func", 11);

        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi()
                .getLatestNews(queryMap, new BaseSubscriber<BaseRspObject<NewsInfo>>(
                        mContext) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        alertToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseRspObject<NewsInfo> baseRspObject) {
                        if (!baseRspObject.isError()) {
                            if (baseRspObject != null && baseRspObject.getData() != null) {
                                NewsInfo newsInfo = baseRspObject.getData();
                                // The item list goes straight to the banner; initBanner ignores a
                                // null or empty list.
                                initBanner(newsInfo.getNewsList());
                            }
                        } else {
                            alertToast(baseRspObject.getMsg());
                        }
                    }
                });
    }

    //初始化Banner
    private void initBanner(List<NewsInfo.NewsInfoItem> newsList) {
        // With a null or empty list nothing changes: the header text gets no click listener and
        // the banner keeps its earlier pages.
        if (newsList != null && newsList.size() > 0) {
            latestNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(getActivity(), NewsActivity.class);
                    startActivity(mIntent);
                }
            });
            // The banner creates a LocalImageHolderView for each page through this creator and
            // passes it the matching item of newsList in UpdateUI.
            topBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, newsList)
                    //设置指示器图标及对齐方式
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

            // 延迟重新添加消息提醒菜单
            topBanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have left its activity within the delay.
                    if (getActivity() != null) {
                        // Rebuilding the menu also sends a new badge request through getNews.
                        addNotifyMenu();
                    }
                }
            }, 500);
        }
    }

    /**
     * Renders one banner page. createView inflates the item layout once and caches its child
     * views, and UpdateUI fills them for the page's news item. It is an inner class so it can use
     * the fragment's activity, mContext and startActivity.
     */
    public class LocalImageHolderView implements Holder<Object> {
        private TextView newsShort = null;
        private TextView newsTime = null;
        private ImageView newsImg = null;
        private LinearLayout contentView = null;

        @Override
        public View createView(Context context) {
            // Inflates with the fragment's activity rather than the context argument, so the
            // fragment must be attached when the page is created.
            contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_banner_item, null);
            newsShort = (TextView) contentView.findViewById(R.id.news_short);
            newsTime = (TextView) contentView.findViewById(R.id.news_time);
            newsImg = (ImageView) contentView.findViewById(R.id.news_img);
            return contentView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final Object data) {
            // The data is the NewsInfoItem at this position of the list passed to setPages.
            final NewsInfo.NewsInfoItem newsInfoItem = (NewsInfo.NewsInfoItem) data;
            if (data != null) {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.service_top_bg4);
                // Every ".." in the cover path is removed before the path is appended to the fixed
                // image host, e.g. ../img/a.jpg becomes /img/a.jpg.
                String imgUrl = "http://images.example" + (newsInfoItem.getCovePicPath().contains("..") ? newsInfoItem.getCovePicPath().replace("..", "") : newsInfoItem.getCovePicPath());
                Glide.with(mContext).load(imgUrl).apply(options).into(newsImg);
                newsShort.setText(newsInfoItem.getTitel());
                newsTime.setText(newsInfoItem.getReleaseTime());

                // The listener is set again on every bind, so a reused page view opens the link of
                // the item it currently shows.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", getString(R.string.latest_news));
                        intent.putExtra("content", newsInfoItem.getLinkUrl());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 是否可显示新机招聘
     */
    private boolean isShowNewMachineDialio(String id) {
        if (newMachine.size() == 0) {
            return true;
        } else {
            if (newMachine.containsKey(id)) {
                if (newMachine.get(id).equals(DateUtil.getCurrentDate())) {
                    return false;
                } else {
                    newMachine.remove(id);
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Maps a grid position to what it opens, following the order of serviceItems in initView.
     * Position 2 opens the service-line dialog instead of an activity, and position 7 opens only
     * when parseLoginStatus returns true.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
                case 0://设备维修
                    // This intent variable is reused by later cases, because all cases of a switch
                    // share one scope.
                    Intent intent = DeviceRepairActivity.newIntent(getActivity(),null);
                    startActivity(intent);
                    break;
                case 1://新机招聘
                    startActivity(new Intent(mContext, RecruitListActivity.class));
                    break;
                case 2://服务热线
                    showServicePhone();
                    break;
                case 3://操作维护
                    intent = OperationKnowledgeListActivity.newIntent(getActivity());
                    startActivity(intent);
                    break;
                case 4://安全排查
                    intent = SecurityCheckActivity.newIntent(getActivity());
                    startActivity(intent);
                    break;
                case 5://设备租赁
                    startActivity(new Intent(mContext, LeaseRentActivity.class));
                    break;
                case 6://服务网点
                    intent = ServiceQueryActivity.newIntent(getActivity());
                    startActivity(intent);
                    break;
                case 7://紧急呼救
                    if (parseLoginStatus()) {
                        startActivity(new Intent(mContext, EmergencyCallActivity.class));
                    }
                    break;
                case 8://商城系列
                    startActivity(new Intent(mContext, MallActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * show service lines
     */
    private void showServicePhone() {
        // Does nothing if the dialog is already showing. The window attributes are set after
        // show(), which centres the dialog at 80% of the display width, e.g. 864 pixels on a
        // display 1080 pixels wide.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            Window dialogWindow = mDialog.getWindow();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
            dialogWindow.setAttributes(p);
        }
    }

    /**
     * call phone
     *
     * @param phoneNumber
     */
    private void callPhone(String phoneNumber) {
        // Null or empty numbers do nothing. ACTION_DIAL opens the dialer with the number filled in
        // rather than placing the call, and it starts only if some activity resolves the intent.
        // If building or starting it throws, the method returns with the dialog still open;
        // otherwise the dialog is dismissed, even when no dialer was found.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                //resolveActivity确定是否有适合使用该意图的活动
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                return;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Showing a hidden fragment does not pass through onResume, so the machine count and toolbar
     * menu are refreshed here when the tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getTotalMachines();
            addNotifyMenu();
        }
    }

    /*
     * 添加消息提醒功能
     */
    private void addNotifyMenu() {
        // The toolbar belongs to the host activity, so this tab clears and rebuilds its menu each
        // time it is shown. This needs an attached activity whose layout has R.id.toolbar.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.home_menu_notify);
        MenuItem notifyMenu = toolbar.getMenu().findItem(R.id.notify_menu);
        // The new badge view replaces the old one for getNews, because the old action view went
        // away with the cleared menu.
        notifyNum = (TextView) notifyMenu.getActionView().findViewById(R.id.notify_num);
        notifyMenu.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parseLoginStatus()) {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                }
            }
        });
        // The badge state is fetched right after inflation, so the fresh badge reflects current
        // messages.
        getNews();
    }

    @OnClick(R.id.my_devices_column)
    public void showMyDevices(View view) {
        // Switches to the device tab by simulating a click on the host activity's tab_device view.
        getActivity().findViewById(R.id.tab_device).performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view is destroyed keeps the subscription across
        // view rebuilds, which is why initView checks isRegistered before registering.
        EventBus.getDefault().unregister(this);
    }

}
