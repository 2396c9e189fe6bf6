/*
 * Builds the app's HTTP stack and offers one method per backend request. A constructor builds an
 * OkHttpClient whose headerInterceptor adds JSON headers and an Authorization value, made from the
 * stored user id and token, to every request. It then wraps that client in Retrofit with a Gson
 * converter that maps Dates to epoch milliseconds, plus an RxJava call adapter. Callers get an
 * instance from getInstance (a lazily built singleton for baseUrl, or a fresh client for a given
 * URL), call createBaseApi to bind apiService, and then call request methods. Most request methods
 * send a JSONObject or string as an application/json body, or pass a parameter map or id, and run
 * the resulting Observable through schedulersTransformer so the network work happens on the io
 * scheduler and the subscriber runs on the Android main thread.
 */
package com.telvatia.android.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.common.util.SharedPreferenceUtil;
import com.telvatia.android.model.AccessTokenObject;
import com.telvatia.android.model.AddressModel;
import com.telvatia.android.model.AppVersionObject;
import com.telvatia.android.model.AtlasGroupList;
import com.telvatia.android.model.BaseOperation;
import com.telvatia.android.model.BasePageObject;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.BindAduitRemindBean;
import com.telvatia.android.model.CommodityListBean;
import com.telvatia.android.model.DeviceFaultObject;
import com.telvatia.android.model.DeviceInfoObject;
import com.telvatia.android.model.DeviceModel;
import com.telvatia.android.model.DevicePartBean;
import com.telvatia.android.model.DeviceRepairOperation;
import com.telvatia.android.model.DeviceType;
import com.telvatia.android.model.DeviceWorkConditionObject;
import com.telvatia.android.model.DeviceWorkPeriodObject;
import com.telvatia.android.model.DeviceWorkRecordObject;
import com.telvatia.android.model.EmergencyCallBean;
import com.telvatia.android.model.GpsMessageOperation;
import com.telvatia.android.model.GroupPageRspObject;
import com.telvatia.android.model.IntegralActivityBean;
import com.telvatia.android.model.IntegralRecordBean;
import com.telvatia.android.model.LeaseBean;
import com.telvatia.android.model.LeavingMsgBean;
import com.telvatia.android.model.MachineDTOListBean;
import com.telvatia.android.model.MachineMessageOperation;
import com.telvatia.android.model.MachinePageRspObject;
import com.telvatia.android.model.MachineRspObject;
import com.telvatia.android.model.MachineTypeBean;
import com.telvatia.android.model.MainTainRecordBean;
import com.telvatia.android.model.MainTainRemindBean;
import com.telvatia.android.model.MainTainRuleBean;
import com.telvatia.android.model.MonthRankingInfo;
import com.telvatia.android.model.MonthlyReportInfo;
import com.telvatia.android.model.MyExchangeBean;
import com.telvatia.android.model.MyIntegralBean;
import com.telvatia.android.model.MyMessageBeanNew;
import com.telvatia.android.model.NearlyPeopleBean;
import com.telvatia.android.model.NewChaineRecruitBean;
import com.telvatia.android.model.NewsInfo;
import com.telvatia.android.model.PageRspObject;
import com.telvatia.android.model.PartReplaceBean;
import com.telvatia.android.model.QrCodeOperation;
import com.telvatia.android.model.RefreshAccessTokenObject;
import com.telvatia.android.model.ReleaseDTOListBean;
import com.telvatia.android.model.ReleaseHelpBean;
import com.telvatia.android.model.RentDetailsBean;
import com.telvatia.android.model.RepairHistoryOperation;
import com.telvatia.android.model.RepairMessageOperation;
import com.telvatia.android.model.RepayMentRspObject;
import com.telvatia.android.model.RepaymentRemindBean;
import com.telvatia.android.model.ServiceOperation;
import com.telvatia.android.model.UserObject;
import com.telvatia.android.model.WeChatUserInfoObject;
import com.telvatia.android.model.company.DeviceApplyInfo;
import com.telvatia.android.model.company.UserApplyInfo;
import com.telvatia.android.ui.adapter.section.GroupDeviceItem;
import com.telvatia.android.ui.adapter.section.ManageGroupItem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance owns one Retrofit and the ApiService proxy built from it. The static okHttpClient
 * and mContext are shared by every instance: each constructor rewrites the first, and each
 * getInstance call with a non-null context rewrites the second.
 */
public class RetrofitClient {
    /**
     * Read only when a constructor gets a null or empty url. Assigning a new value later affects
     * only clients built afterwards, never a singleton that already exists, because the singleton
     * is built once.
     */
    public static String baseUrl = Global.HOST_API;

    /**
     * Seconds, applied separately to the connect, read and write phases. No overall call timeout
     * is configured, so one request can take longer than 120 seconds in total when several phases
     * are slow.
     */
    private static final int DEFAULT_TIMEOUT = 120;
    /**
     * Static and replaced by every constructor call, so it holds the client of whichever instance
     * was built last. Each Retrofit keeps the client it was given when it was built, so replacing
     * this field does not switch existing instances.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Per instance. It carries this instance's base URL, interceptors and Gson setup, and
     * createBaseApi builds apiService from it.
     */
    private Retrofit retrofit;
    /**
     * Null until createBaseApi runs on this instance. Every request method dereferences it, so
     * calling one first throws a NullPointerException.
     */
    private ApiService apiService;

    /**
     * Set by either getInstance overload when the context passed in is non-null. SingletonHolder
     * reads it only once, at the moment the singleton is created.
     */
    private static Context mContext;
    /**
     * An instance field initialiser runs before the constructor body, so this interceptor already
     * exists when the constructor adds it to the OkHttpClient builder. It keeps no per-user state.
     * The user id and token are read again on every request, so a stored login or logout takes
     * effect on the next request without rebuilding the client.
     */
    Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // Both values come from the "user_data" preferences on each call and are passed
            // through AESUtil.decrypt before they are sent.
            String userId = SharedPreferenceUtil.getStringValue("user_data", "user_id");
            String token = SharedPreferenceUtil.getStringValue("user_data", "token");

            // TextUtils.isEmpty treats null and "" alike, so a missing value never reaches
            // AESUtil.decrypt and goes into the JSON unchanged.
            if (!TextUtils.isEmpty(userId)) {
                userId = AESUtil.decrypt(userId);
            }
            if (!TextUtils.isEmpty(token)) {
                token = AESUtil.decrypt(token);
            }

            // The Authorization header carries this object as JSON text with userId and token
            // keys, e.g. {"userId":"42","token":"abc"}. Putting a null value removes that key, so
            // when neither value is stored the header may be just {}.
            JSONObject authorization = new JSONObject();
            try {
                authorization.put("userId", userId);
                authorization.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // header() replaces any value of the same name already on the request, so these three
            // headers override ones set elsewhere. The method and body are copied from the
            // original request unchanged.
            Request oldRequest = chain.request();
            // 添加新的请求头
            Request.Builder builder = oldRequest.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .header("Authorization", authorization.toString())
                    .method(oldRequest.method(), oldRequest.body());

            // 新的请求
            Request newRequest = builder.build();
            // proceed hands the rewritten request to the next application interceptor in the order
            // they were added: SessionInterceptor, then TalkingDataInterceptor, then the logging
            // interceptor, and only then the network.
            return chain.proceed(newRequest);
        }
    };

    /**
     * The first call that touches SingletonHolder builds the singleton from whatever mContext
     * holds at that moment. Later calls only update mContext, which the existing singleton never
     * reads again, so the context handed to its interceptors is fixed by that first call. A null
     * context is ignored rather than clearing mContext. If the first call passes null and mContext
     * was never set, the singleton is built with a null context.
     */
    public static RetrofitClient getInstance(Context context) {
        if (context != null) {
            mContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds the client from the latest two-argument getInstance call. It is replaced, never
     * reused, on every such call and is separate from the singleton.
     */
    private static RetrofitClient sNewInstance;
    /**
     * Every call builds a new client, OkHttpClient and Retrofit; nothing is cached per URL.
     * Each client keeps its own retrofit, so calling this does not change what the singleton's
     * createBaseApi binds to.
     */
    public static RetrofitClient getInstance(Context context, String url) {
        if (context != null) {
            mContext = context;
        }
        // The constructor runs inside the lock, so two threads building per-URL clients at once do
        // it one after the other, including their writes to the static okHttpClient.
        synchronized (RetrofitClient.class) {
            sNewInstance = new RetrofitClient(context, url);
        }
        return sNewInstance;
    }

    /**
     * Passes a null url, which the two-argument constructor replaces with the current baseUrl.
     */
    private RetrofitClient(Context context) {
        this(context, null);
    }

    /**
     * Each constructor call overwrites the static okHttpClient and sets this instance's retrofit.
     * createBaseApi reads that retrofit, so it binds to the instance it is called on.
     */
    private RetrofitClient(Context context, String url) {
        // 自定义baseUrl
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // At Level.NONE the logging interceptor passes every request through without writing
        // anything. Because it is added last, raising the level would log requests as changed by
        // the earlier interceptors, including the Authorization header.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        //okhttp初始化
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(new SessionInterceptor(context))
                .addInterceptor(new TalkingDataInterceptor(context))
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        //retrofit初始化
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(createBuilder().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * Returns the builder rather than a Gson so the constructor can call create() on it. With both
     * adapters registered, a Date field is written as epoch milliseconds and read back from a
     * number, e.g. 1500000000000 round-trips to the same instant.
     */
    protected GsonBuilder createBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Reads the value as a long count of milliseconds since the epoch. A negative number
        // yields null, so -1 becomes a null field while 0 becomes the epoch itself. Gson returns
        // null for a JSON null before this method is called. A string of digits also parses, a
        // non-numeric string throws NumberFormatException, and an object or array makes
        // getAsJsonPrimitive throw.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                long timestamp = json.getAsJsonPrimitive().getAsLong();
                if (timestamp < 0) {
                    return null;
                }

                return new Date(timestamp);
            }
        });
        // Each registerTypeAdapter call covers one direction for Date, and Gson uses this
        // serializer for writing and the deserializer above for reading. Gson writes a null Date
        // as JSON null without calling serialize, so src is never null here.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(src.getTime());
            }
        });
        return gsonBuilder;
    }

    /**
     * Must run on each instance before any request method. It builds the ApiService proxy from
     * this instance's retrofit and returns this so calls can be chained, e.g.
     * getInstance(ctx).createBaseApi().login(json, s). Calling it again replaces apiService with a
     * new proxy over the same retrofit.
     */
    public RetrofitClient createBaseApi() {
        apiService = retrofit.create(ApiService.class);
        return this;
    }

    /**
     * Most request methods below follow this pattern: build the body or parameters, get an
     * Observable from apiService, apply schedulersTransformer, then subscribe. The HTTP call
     * starts when subscribe runs, and unsubscribing the returned Subscription cancels it, e.g.
     * when a screen closes before the reply arrives.
     */
    public Subscription loginByWx(JSONObject jsonObject, BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.loginByWx(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The JSONObject is serialised with toString() and sent as the whole request body. Its keys
     * must match what the endpoint expects, because nothing here checks them.
     */
    public Subscription bindWx(JSONObject jsonObject, BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.bindWx(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Sends no arguments of its own. The only per-user data on this request is what the
     * interceptors add, such as the Authorization header.
     */
    public Subscription unBindWx(BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.unBindWx()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription initRepair(BaseSubscriber<BaseRspObject<MachineRspObject>> subscriber) {
        return apiService.initRepair()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Returns the whole list in one response. machinesListByPage is the paged form, whose
     * parameters choose the page.
     */
    public Subscription myMachines(BaseSubscriber<BaseRspObject<List<MachineDTOListBean>>> subscriber) {
        return apiService.myMachines()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription machinesList(String machineNumber, BaseSubscriber<BaseRspObject<List<MachineDTOListBean>>> subscriber) {
        return apiService.machinesList(machineNumber)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The map is handed to ApiService unchanged. Whether its entries become query or form fields
     * depends on how ApiService declares the method, not on this class.
     */
    public Subscription machinesListByPage(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<MachinePageRspObject>> subscriber) {
        return apiService.machinesListByPage(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Gson fills ManageGroupItem objects, which the UI adapter uses directly, straight from the
     * response, so field names in that class must match the JSON.
     */
    public Subscription getSimpleMachinesList(BaseSubscriber<BaseRspObject<List<ManageGroupItem>>> subscriber) {
        return apiService.getSimpleMachinesList()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getIncMachinesList(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<MachinePageRspObject>> subscriber) {
        return apiService.getIncMachinesList(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getIncMapDevicesList(String machineNumber, BaseSubscriber<BaseRspObject<List<MachineDTOListBean>>> subscriber) {
        return apiService.getIncMapDevicesList(machineNumber)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getLinEHomeMachinesList(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<MachinePageRspObject>> subscriber) {
        return apiService.getLinEHomeMachinesList(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Unlike getSimpleMachinesList, the data here is a single ManageGroupItem rather than a list,
     * even though the item class is the same.
     */
    public Subscription getSimpleGroupMachinesList(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<ManageGroupItem>> subscriber) {
        return apiService.getSimpleGroupMachinesList(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The group list also deserialises directly into adapter items, GroupDeviceItem here, with no
     * separate model in between.
     */
    public Subscription getIncGroupList(BaseSubscriber<BaseRspObject<List<GroupDeviceItem>>> subscriber) {
        return apiService.getIncGroupList()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getLinEHomeGroupList(BaseSubscriber<BaseRspObject<List<GroupDeviceItem>>> subscriber) {
        return apiService.getLinEHomeGroupList()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription searchLinEHomeGroupList(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<List<GroupDeviceItem>>> subscriber) {
        return apiService.searchLinEHomeGroupList(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getUsersApplyList(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<List<UserApplyInfo>>> subscriber) {
        return apiService.getUsersApplyList(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * BaseRspObject<Object> makes Gson parse the data field into generic containers: maps, lists,
     * Double, String or Boolean. Callers that read it must cast rather than rely on a model class.
     */
    public Subscription userApplyJoinInc(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.userApplyJoinInc(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription approvalIncInviteUser(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.approvalIncInviteUser(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription cancelUserApply(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.cancelUserApply(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription userUnbindInc(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.userUnbindInc(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Same shape as getUsersApplyList, but for device applications: the parameter map goes through
     * unchanged and each entry is parsed into a DeviceApplyInfo.
     */
    public Subscription getDevicesApplyList(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<List<DeviceApplyInfo>>> subscriber) {
        return apiService.getDevicesApplyList(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription deviceApplyJoinInc(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.deviceApplyJoinInc(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription cancelDeviceApply(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.cancelDeviceApply(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription approvalIncInviteDevice(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.approvalIncInviteDevice(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription deviceUnbindInc(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.deviceUnbindInc(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * isEnterprise true sends the body to modifyCompanyRemark and false to modifyRemark. Both
     * branches use the same JSON body, scheduling and subscriber, so only the endpoint differs.
     */
    public Subscription modifyRemark(JSONObject jsonObject, boolean isEnterprise, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return isEnterprise ? apiService.modifyCompanyRemark(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber)
                : apiService.modifyRemark(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * createGroup, updateGroup and removeGroup each take a JSON body. Which group is affected is
     * set only by what that body contains.
     */
    public Subscription createGroup(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.createGroup(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription updateGroup(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.updateGroup(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription removeGroup(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.removeGroup(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription register(JSONObject jsonObject, BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.register(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The UserObject in the reply is only delivered to the subscriber. Storing the user id and
     * token that headerInterceptor later reads is left to the caller.
     */
    public Subscription login(JSONObject jsonObject, BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.login(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The phone number is passed as a plain argument rather than a JSON body, so ApiService
     * decides where it goes in the request.
     */
    public Subscription checkPhone(String phone, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.checkPhone(phone)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription bindPhone(JSONObject jsonObject, BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.bindPhone(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription changePhone(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.changePhone(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription resetPassword(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.resetPassword(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getUserInfo(BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.getUserInfo()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription modifyUserInfo(JSONObject jsonObject, BaseSubscriber<BaseRspObject<UserObject>> subscriber) {
        return apiService.modifyUserInfo(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Types and models both come wrapped in PageRspObject, so the items sit one level below the
     * data field.
     */
    public Subscription getDeviceTypes(BaseSubscriber<BaseRspObject<PageRspObject<DeviceType>>> subscriber) {
        return apiService.getDeviceTypes()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getDeviceModels(BaseSubscriber<BaseRspObject<PageRspObject<DeviceModel>>> subscriber) {
        return apiService.getDeviceModels()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Raw Map, so neither the keys nor the values are type-checked at compile time. The same holds
     * for every method below that takes a plain Map.
     */
    public Subscription getOperation(Map parameters, BaseSubscriber<BaseRspObject<PageRspObject<ReleaseDTOListBean>>> subscriber) {
        return apiService.getOperation(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getServiceProviders(Map parameters, BaseSubscriber<BaseRspObject<ServiceOperation>> subscriber) {
        return apiService.getServiceProviders(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The subscriber here is typed to receive AccessTokenObject directly, with no BaseRspObject
     * wrapper, as are refreshAccessToken and getWeChatUserInfo. Because schedulersTransformer is
     * raw, the compiler does not check that a subscriber's type matches the ApiService return
     * type, so the two must be kept in step by hand.
     */
    public Subscription getAccessToken(Map parameters, BaseSubscriber<AccessTokenObject> subscriber) {
        return apiService.getAccessToken(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription refreshAccessToken(Map parameters, BaseSubscriber<RefreshAccessTokenObject> subscriber) {
        return apiService.refreshAccessToken(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getWeChatUserInfo(Map parameters, BaseSubscriber<WeChatUserInfoObject> subscriber) {
        return apiService.getWeChatUserInfo(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getRepairHistories(Map parameters, BaseSubscriber<BaseRspObject<RepairHistoryOperation>> subscriber) {
        return apiService.getRepairHistories(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getRepairMessage(Map parameters, BaseSubscriber<BaseRspObject<RepairMessageOperation>> subscriber) {
        return apiService.getRepairMessage(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Applies the same three scheduler operators as schedulersTransformer, but inline. The
     * subscriber gets the unparsed ResponseBody and must read or close it to release the
     * connection. It accepts any Subscriber, not only a BaseSubscriber.
     */
    public Subscription get(String url, Map parameters, Subscriber<ResponseBody> subscriber) {
        return apiService.get(url, parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same as get but through compose. The url and raw map are forwarded as given, and the reply
     * again arrives as an unparsed ResponseBody.
     */
    public Subscription post(String url, Map parameters, Subscriber<ResponseBody> subscriber) {
        return apiService.post(url, parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getValidateCode(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.getValidateCode(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The reply is delivered as raw bytes in a ResponseBody rather than being parsed by Gson, and
     * the subscriber must consume it.
     */
    public Subscription getValidateImage(BaseSubscriber<ResponseBody> subscriber) {
        return apiService.getValidateImage()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The subscriber expects MachineDTOListBean with no BaseRspObject wrapper.
     */
    public Subscription getDeviceInfoById(String id, BaseSubscriber<MachineDTOListBean> subscriber) {
        return apiService.getDeviceInfoById(id)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Takes JSON that is already a string and sends it as the body byte for byte. It must already
     * be valid JSON, because nothing here parses or checks it.
     */
    public Subscription deviceRepair(String jsonParam, BaseSubscriber<BaseRspObject<DeviceRepairOperation>> subscriber) {
        return apiService.deviceRepair(JSONToBody(jsonParam))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription gpsMessage(Map parameters, BaseSubscriber<BaseRspObject<GpsMessageOperation>> subscriber) {
        return apiService.gpsMessage(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Parameters go through as a map rather than a JSON body. The reply is parsed into the
     * BaseOperation model.
     */
    public Subscription bindDevice(Map parameters, BaseSubscriber<BaseRspObject<BaseOperation>> subscriber) {
        return apiService.bindDevice(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription queryCode(Map parameters, BaseSubscriber<BaseRspObject<QrCodeOperation>> subscriber) {
        return apiService.queryCode(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Like deviceRepair, the rating arrives as a ready-made JSON string and goes into the body
     * unchanged.
     */
    public Subscription saveRating(String jsonString, BaseSubscriber<BaseRspObject<BaseOperation>> subscriber) {
        return apiService.saveRating(JSONToBody(jsonString)).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription relieve(Map parameters, BaseSubscriber<BaseRspObject<BaseOperation>> subscriber) {
        return apiService.relieve(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getMachineMessage(Map parameters, BaseSubscriber<BaseRspObject<MachineMessageOperation>> subscriber) {
        return apiService.getMachineMessage(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Takes just the machine number, while getMachineMessage takes a parameter map. Both parse
     * into MachineMessageOperation.
     */
    public Subscription getCompanyMachineMessage(String machineNum, BaseSubscriber<BaseRspObject<MachineMessageOperation>> subscriber) {
        return apiService.getCompanyMachineMessage(machineNum).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getTodayFuel(Map parameters, BaseSubscriber<BaseRspObject<DeviceInfoObject>> subscriber) {
        return apiService.getTodayFuel(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription gpsApply(Map parameters, BaseSubscriber<BaseRspObject<BaseOperation>> subscriber) {
        return apiService.gpsApply(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getDeviceInfo(String machineNum, BaseSubscriber<BaseRspObject<DeviceInfoObject>> subscriber) {
        return apiService.getDeviceInfo(machineNum).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * isEnterprice true calls getCompanyNewDeviceInfo and false calls getNewDeviceInfo. The
     * machine number, scheduling and subscriber are the same either way.
     */
    public Subscription getNewDeviceInfo(String machineNum, boolean isEnterprice, BaseSubscriber<BaseRspObject<DeviceInfoObject>> subscriber) {
        return isEnterprice ? apiService.getCompanyNewDeviceInfo(machineNum).compose(schedulersTransformer())
                .subscribe(subscriber)
                : apiService.getNewDeviceInfo(machineNum).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Uses a typed Map<String, Object>, unlike the raw maps above, so values may be numbers as
     * well as strings.
     */
    public Subscription getMonthlyReport(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<MonthlyReportInfo>> subscriber) {
        return apiService.getMonthlyReport(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getMonthRanking(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<MonthRankingInfo>> subscriber) {
        return apiService.getMonthRanking(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getDeviceWorkingDuration(Map parameters, BaseSubscriber<BaseRspObject<PageRspObject<DeviceWorkConditionObject>>> subscriber) {
        return apiService.getDeviceWorkingDuration(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getDeviceTodayWorkingTime(Map parameters, BaseSubscriber<BaseRspObject<DeviceWorkPeriodObject>> subscriber) {
        return apiService.getDeviceTodayWorkingTime(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getDeviceUsageMethod(Map parameters, BaseSubscriber<BaseRspObject<DeviceWorkConditionObject>> subscriber) {
        return apiService.getDeviceUsageMethod(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getDeviceWorkRecord(Map parameters, BaseSubscriber<BaseRspObject<DeviceWorkRecordObject>> subscriber) {
        return apiService.getDeviceWorkRecord(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The type string is forwarded as is and picks which version record the server returns.
     */
    public Subscription getAppVersion(String type, BaseSubscriber<BaseRspObject<AppVersionObject>> subscriber) {
        return apiService.getAppVersion(type)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getPayMent(Map parameters, BaseSubscriber<BaseRspObject<RepayMentRspObject>> subscriber) {
        return apiService.getPayMent(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The count arrives as an Integer inside BaseRspObject.
     */
    public Subscription getTotalMachines(BaseSubscriber<BaseRspObject<Integer>> subscriber) {
        return apiService.getTotalMachines()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getLatestNews(Map<String, Object> parameters, BaseSubscriber<BaseRspObject<NewsInfo>> subscriber) {
        return apiService.getLatestNews(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The public name differs from the ApiService method it calls, getLastRecruit.
     */
    public Subscription getNewMacineRecruit(BaseSubscriber<BaseRspObject<NewChaineRecruitBean>> subscriber) {
        return apiService.getLastRecruit()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getRecruitList(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<NewChaineRecruitBean>>> stringBaseSubscriber) {
        return apiService.getRecruitList(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    /**
     * The recruit id travels separately from the JSON body, so the body holds only the sign-up
     * fields.
     */
    public Subscription setRecruitSignUp(String recruitId, JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.recruitApply(recruitId, JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getLeaseList(Map<String, Object> params, BaseSubscriber<BaseRspObject<PageRspObject<LeaseBean.ListBean>>> stringBaseSubscriber) {
        return apiService.getLeaseList(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getMainTainRemind(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<MainTainRemindBean.ListBean>>> stringBaseSubscriber) {
        return apiService.getMainTainRemind(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getMainTainRule(Map<String, String> params, BaseSubscriber<BaseRspObject<MainTainRuleBean>> stringBaseSubscriber) {
        return apiService.getMainTainRule(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getMainTainRecord(String licensePlateId, BaseSubscriber<BaseRspObject<List<MainTainRecordBean>>> stringBaseSubscriber) {
        return apiService.getMainTainRecord(licensePlateId)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    /**
     * Calls getBindAduitRemind. Each page item is a BindAduitRemindBean.ListBean.
     */
    public Subscription getBindRemind(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<BindAduitRemindBean.ListBean>>> stringBaseSubscriber) {
        return apiService.getBindAduitRemind(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getRepaymentRemind(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<RepaymentRemindBean.ListBean>>> stringBaseSubscriber) {
        return apiService.getRepaymentRemind(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getApplyRemind(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<MyMessageBeanNew.CompanyApplyBean>>> stringBaseSubscriber) {
        return apiService.getApplyRemind(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    /**
     * Returns one MyMessageBeanNew with no paging. getApplyRemind reads the paged list of its
     * CompanyApplyBean entries.
     */
    public Subscription getMyMessage(BaseSubscriber<BaseRspObject<MyMessageBeanNew>> stringBaseSubscriber) {
        return apiService.getMyMessage()
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getMyLeaseList(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<LeaseBean.ListBean>>> stringBaseSubscriber) {
        return apiService.getMyLeaseList(params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getLeaseDetails(String id, BaseSubscriber<BaseRspObject<RentDetailsBean>> stringBaseSubscriber) {
        return apiService.getLeaseDetails(id)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    public Subscription getLeavingMsg(String id, Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<LeavingMsgBean.ListBean>>> stringBaseSubscriber) {
        return apiService.getLeavingMsg(id, params)
                .compose(schedulersTransformer())
                .subscribe(stringBaseSubscriber);
    }

    /**
     * Uses a raw BaseRspObject, so the data field is parsed as if its type were Object.
     */
    public Subscription applyLeavingMsg(String id, JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.applyLeavingMsg(id, JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription deleteRent(String id, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.deleteRent(id)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }


    /**
     * The subscriber gets MachineTypeBean directly, without the BaseRspObject wrapper.
     */
    public Subscription getMachineType(BaseSubscriber<MachineTypeBean> subscriber) {
        return apiService.getMachineType()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * TextUtils.isEmpty(id) picks the endpoint. A null or "" id calls applyRent with only the
     * body, while id "17" calls updateRent("17", body). Both replies are parsed into
     * IntegralActivityBean.
     */
    public Subscription applyRent(String id, JSONObject jsonObject, BaseSubscriber<BaseRspObject<IntegralActivityBean>> subscriber) {
        return TextUtils.isEmpty(id) ? apiService.applyRent(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber)
                : apiService.updateRent(id, JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * type 0 selects getMySeekHelp. Any other value, such as 1 or -1, selects getMyRescue. Both
     * share the same params and the same EmergencyCallBean paging.
     */
    public Subscription getMyRescume(int type, Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<EmergencyCallBean>>> baseSubscriber) {
        return type == 0 ? apiService.getMySeekHelp(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber) : apiService.getMyRescue(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber);
    }

    /**
     * The location is sent as a JSON body. The reply's data field has no declared type.
     */
    public Subscription uploadLocation(JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.uploadLocation(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getNearPeople(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<NearlyPeopleBean>>> baseSubscriber) {
        return apiService.getNearPeople(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber);
    }

    /**
     * The name begins with get, but it sends a JSON body to releaseHelp and is parsed into
     * ReleaseHelpBean.
     */
    public Subscription getReleaseHelp(JSONObject jsonObject, BaseSubscriber<BaseRspObject<ReleaseHelpBean>> subscriber) {
        return apiService.releaseHelp(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The status change goes out as a string map rather than a JSON body, and the same holds for
     * updateRescueStatus and updateIsJoinRescue.
     */
    public Subscription updateHelpStatus(Map<String, String> params, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.updateHelpStatus(params)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription updateRescueStatus(Map<String, String> params, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.updateRescueStatus(params)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription uploadSystemParam(JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.uploadSystemParam(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription updateIsJoinRescue(Map<String, String> params, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.updateIsJoinRescue(params)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getMyIntegral(BaseSubscriber<BaseRspObject<MyIntegralBean>> subscriber) {
        return apiService.getMyIntegral()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getCommodity(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<CommodityListBean>>> baseSubscriber) {
        return apiService.getCommodity(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber);
    }

    public Subscription getMyExchange(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<MyExchangeBean>>> baseSubscriber) {
        return apiService.getMyExchange(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber);
    }

    public Subscription getMyRecord(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<IntegralRecordBean>>> baseSubscriber) {
        return apiService.getMyRecord(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber);
    }

    /**
     * The reply is parsed into IntegralActivityBean, the same model applyRent uses.
     */
    public Subscription addIntegration(JSONObject jsonObject, BaseSubscriber<BaseRspObject<IntegralActivityBean>> subscriber) {
        return apiService.addIntegration(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription integralExchange(JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.integralExchange(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The subscriber here is typed to receive BasePageObject rather than BaseRspObject, so the
     * paging fields sit at the top level of the response.
     */
    public Subscription getAddressList(BaseSubscriber<BasePageObject<AddressModel>> subscriber) {
        return apiService.getMyAddressList()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Config values are parsed into a HashMap, so numbers arrive as Double and nested objects as
     * maps.
     */
    public Subscription getAppConfig(BaseSubscriber<BaseRspObject<HashMap<String, Object>>> subscriber) {
        return apiService.getAppConfig()
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Paged with GroupPageRspObject, whose items are AtlasGroupList entries rather than the
     * PageRspObject used elsewhere.
     */
    public Subscription getAtlas(Map<String, String> params, BaseSubscriber<BaseRspObject<GroupPageRspObject<AtlasGroupList>>> baseSubscriber) {
        return apiService.getAtlas(params)
                .compose(schedulersTransformer())
                .subscribe(baseSubscriber);
    }

    public Subscription getPart(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<DevicePartBean>>> subscriber) {
        return apiService.getPart(params)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription getPartReplace(Map<String, String> params, BaseSubscriber<BaseRspObject<PageRspObject<PartReplaceBean>>> subscriber) {
        return apiService.getPartReplace(params)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Calls a separate ApiService endpoint from resetPassword, even though both send a JSON body
     * with no typed reply.
     */
    public Subscription resetPwd(JSONObject jsonObject, BaseSubscriber<BaseRspObject<Object>> subscriber) {
        return apiService.resetPwd(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The public name differs from the ApiService method it calls, confirmOrder.
     */
    public Subscription integrationConfirmOrder(JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.confirmOrder(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription containReceipt(JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.containReceipt(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Calls addNewAddress. The address fields come only from requestJson.
     */
    public Subscription addNewAddresss(JSONObject requestJson, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.addNewAddress(JSONToBody(requestJson))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * The address id goes alongside the body, so the JSON holds only the changed fields.
     */
    public Subscription editAddresss(String id, JSONObject requestJson, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.editAddress(id, JSONToBody(requestJson))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    public Subscription deleteAddresss(String id, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.deleteAddress(id)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Sends a JSON body. The reply is a raw BaseRspObject with no typed data.
     */
    public Subscription selectRecentAddresss(JSONObject jsonObject, BaseSubscriber<BaseRspObject> subscriber) {
        return apiService.selectRecentAddresss(JSONToBody(jsonObject))
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * Builds a two-part multipart payload: the file under the form field fileBinaryData with its
     * own file name, and descrip as a second part. Both parts carry multipart/form-data as their
     * own content type. The file is read only when the body is written, so it must still exist and
     * be readable when the Call runs.
     */
    public Call<BaseRspObject> uploadSinglePic(File file, String descrip) {
        //創建 RequestBody，用于封装构建RequestBody
        //fileRequestBody就是文件body
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        //最后创建MultipartBody.Part
        //fileBinaryData 后台接口定义的字段名
        //file.getName() 文件名
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("fileBinaryData", file.getName(), fileRequestBody);

        //描述数据
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descrip);

        // Returns a Retrofit Call, not a Subscription. Nothing is sent until the caller runs
        // execute() or enqueue(), and no scheduler is applied, so execute() must be called off the
        // main thread.
        return apiService.upLoadFile(description, filePart);
    }

    /**
     * 获取设备通知
     */
    public Subscription getDeviceNotification(Map parameters, BaseSubscriber<BaseRspObject<PageRspObject<DeviceFaultObject>>> subscriber) {
        // Uses the same scheduling as the other request methods. Each page item is a
        // DeviceFaultObject.
        return apiService.getDeviceNotification(parameters).compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * 结果异步处理
     */
    Observable.Transformer schedulersTransformer() {
        // A new raw Transformer is made on each call, so compose returns a raw Observable and the
        // subscriber's type parameter is not checked at compile time.
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // With RxJavaCallAdapterFactory.create() the HTTP call runs on the thread that
                // subscribes. subscribeOn(io) keeps it off the main thread, where Android would
                // throw NetworkOnMainThreadException. observeOn(mainThread) lets subscribers touch
                // views. unsubscribeOn(io) runs the cancellation work on io rather than on the
                // thread that unsubscribes.
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * With no charset in the media type, OkHttp encodes the string as UTF-8 and adds that charset
     * to the body's content type.
     */
    private RequestBody JSONToBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * The String overload sends the text exactly as given. The JSONObject overload above
     * serialises with toString() first.
     */
    private RequestBody JSONToBody(String jsonString) {
        return RequestBody.create(MediaType.parse("application/json"), jsonString);
    }

    /**
     * 获取设备工作工单详情
     */
    public Subscription getDeviceWorkingRecordDetail(Map parameters, BaseSubscriber<BaseRspObject<DeviceWorkRecordObject>> subscriber) {
        // Same flow as getDeviceWorkRecord, with the parameter map forwarded unchanged. The reply
        // is parsed into DeviceWorkRecordObject.
        return apiService.getDeviceWorkingRecordDetail(parameters)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }

    /**
     * 获取设备一日工作时段详情
     */
    public Subscription getDeviceWorkingTimeDailyDetail(Map parameters, BaseSubscriber<BaseRspObject<DeviceWorkPeriodObject>> subscriber) {
        // Forwards the map unchanged and parses the reply into DeviceWorkPeriodObject, the model
        // getDeviceTodayWorkingTime uses.
        return apiService.getDeviceWorkingTimeDailyDetail(parameters).compose(schedulersTransformer()).subscribe(subscriber);
    }

    /**
     * 饿汉式单例不需要设置synchronized关键字，因为不会出现多个线程生成不同的实例的情况
     */
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first touched, which only happens inside
         * getInstance(Context) after mContext has been updated. JVM class initialisation runs this
         * at most once, even when threads call getInstance at the same time. The instance still
         * needs createBaseApi before use.
         */
        private static RetrofitClient INSTANCE = new RetrofitClient(mContext);
    }
}
