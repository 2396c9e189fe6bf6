/*
 * Declares the app's HTTP calls as a Retrofit interface, and Retrofit builds the implementation
 * from each method's verb, path and parameter annotations. Relative paths resolve against the
 * Retrofit instance's base URL, and a path starting with a slash replaces that URL's own path.
 * Most calls return an rx Observable, which sends nothing until subscribed and needs an RxJava
 * call adapter on the instance. The two Call methods send only on execute or enqueue. Payloads go
 * out as a raw RequestBody, form fields, query maps or multipart parts. The instance's converter
 * turns replies into typed wrappers such as BaseRspObject, or they stay a raw ResponseBody.
 */
package com.telvatia.android.common.network;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 网络请求封装库
 *
 */
public interface ApiService {

    /**
     * 获取验证码
     *
     * @param codeParams
     * @return
     */
    @POST("basis/sms") Observable<BaseRspObject<Object>> getValidateCode(
        @Body RequestBody codeParams);

    /**
     * 获取验证图形
     *
     * @return
     */
    @GET("verification/binary") Observable<ResponseBody> getValidateImage();

    /**
     * 注册
     *
     * @param params
     * @return
     */
    @POST("users") Observable<BaseRspObject<UserObject>> register(
        @Body RequestBody params);

    /**
     * 重置密码
     *
     * @return
     */
    @PUT("users/resetPwd") Observable<BaseRspObject<Object>> resetPassword(
        @Body RequestBody resetPwdParams);

    /**
     * 登录
     *
     * @param loginParams
     * @return
     */
    @POST("users/login") Observable<BaseRspObject<UserObject>> login(
        @Body RequestBody loginParams);

    /**
     * 获取 TokenOwner
     *
     * @param clientParams
     * @return
     */
    @GET("oauth2/access_token") Observable<AccessTokenObject> getAccessToken(
        @QueryMap Map<String, String> clientParams);

    /**
     * 刷新 access_token
     *
     * @param params refresh_token
     * @return
     */
    @GET("oauth2/refresh_token") Observable<RefreshAccessTokenObject> refreshAccessToken(
        @QueryMap Map<String, String> params);

    /**
     * 获取微信用户信息
     */
    @GET("userinfo") Observable<WeChatUserInfoObject> getWeChatUserInfo(
        @QueryMap Map<String, String> params);

    /**
     * 修改密码
     *
     * @return
     */
    @PUT("users/alterPwd") Observable<BaseRspObject<Object>> resetPwd(
        @Body RequestBody modifyParams);

    /**
     * Sends a multipart POST with two parts. The fileName body becomes a part named fileName. The
     * MultipartBody.Part goes in as built, so the caller must give it its own name and
     * Content-Disposition, for instance through MultipartBody.Part.createFormData. Unlike most
     * methods here it returns a Call, so nothing is sent until the caller runs execute off the
     * main thread or enqueue with a callback. A Call can run only once unless cloned. The raw
     * BaseRspObject type leaves the data field untyped, so only the wrapper's own fields come back
     * typed.
     */
    @Multipart @POST("basis/imgs/upload")
    Call<BaseRspObject> upLoadFile(@Part("fileName") RequestBody fileName,
        @Part MultipartBody.Part file);

    /**
     * 绑定微信
     *
     * @param bindWxParams
     * @return
     */
    @PUT("users/tripartite/bind") Observable<BaseRspObject<UserObject>> bindWx(
        @Body RequestBody bindWxParams);

    /**
     * 微信登陆
     *
     * @param params 登录参数
     * @return
     */
    @POST("users/tripartite/login")
    Observable<BaseRspObject<UserObject>> loginByWx(@Body RequestBody params);

    /**
     * 解绑微信
     *
     * @return
     */
    @DELETE("users/tripartite/unbind")
    Observable<BaseRspObject<Object>> unBindWx();

    /**
     * 绑定电话
     *
     * @param params 手机验证码参数
     * @return
     */
    @PUT("users/phone/bind")
    Observable<BaseRspObject<UserObject>> bindPhone(@Body RequestBody params);

    /**
     * 修改用户信息
     *
     * @param params
     * @return
     */
    @PUT("mine/userInfo") Observable<BaseRspObject<UserObject>> modifyUserInfo(
        @Body RequestBody params);

    /**
     * 赶大集&课堂&租赁&招募&信息&投入 接口
     *
     * @return
     */
    @FormUrlEncoded @POST("LdpSrv/WxReleaseQuery")
    Observable<BaseRspObject<PageRspObject<ReleaseDTOListBean>>> getOperation(
        @FieldMap Map<String, String> param);

    /**
     * 资讯内容
     */
    @GET("service/releaseQuery")
    Observable<BaseRspObject<NewsInfo>> getLatestNews(
        @QueryMap Map<String, Object> params);

    /**
     * 获取总机器数量
     */
    @GET("service/totalMachines")
    Observable<BaseRspObject<Integer>> getTotalMachines();

    /**
     * 账户信息
     */
    @GET("mine/userInfo") Observable<BaseRspObject<UserObject>> getUserInfo();

    /**
     * 更换手机号
     *
     * @param params
     * @return
     */
    @PUT("users/phone/change") Observable<BaseRspObject<Object>> changePhone(
        @Body RequestBody params);

    /**
     * 检查手机号是否已存在
     */
    @GET("users/{ssn}/exist") Observable<BaseRspObject<Object>> checkPhone(
        @Path("ssn") String ssn);

    /**
     * 报修记录
     */
    @FormUrlEncoded @POST("LdpSrv/repairHistory")
    Observable<BaseRspObject<RepairHistoryOperation>> getRepairHistories(
        @FieldMap Map<String, Object> params);

    /**
     * 设备绑定
     *
     * @param param
     * @return
     */
    @FormUrlEncoded @POST("LdpSrv/binding") Observable<BaseRspObject<BaseOperation>> bindDevice(
        @FieldMap Map<String, String> param);

    /**
     * 设备三包查询
     */

    @FormUrlEncoded @POST("LdpSrv/repairMessage")
    Observable<BaseRspObject<RepairMessageOperation>> getRepairMessage(
        @FieldMap Map<String, Object> params);

    /**
     * Issues a GET to whatever address the caller passes, so the annotation carries no path. A
     * relative url resolves against the base URL, while a full one with a scheme and host replaces
     * it. Each map entry is appended as a query parameter, and Retrofit rejects a null key or
     * value in the map with an IllegalArgumentException before sending. The reply stays a raw
     * ResponseBody with no conversion, so the subscriber must read it, for example with string(),
     * which also closes it. A body that is never read holds its connection until it is closed.
     */
    @GET Observable<ResponseBody> get(@Url String url,
        @QueryMap Map<String, String> param);

    /**
     * 定位接口
     *
     * @param param
     * @return
     */
    @FormUrlEncoded @POST("LdpSrv/gpsMessageView")
    Observable<BaseRspObject<GpsMessageOperation>> gpsMessage(
        @FieldMap Map<String, String> param);

    /**
     * 设备信息
     */
    @FormUrlEncoded @POST("LdpSrv/machineMessage")
    Observable<BaseRspObject<MachineMessageOperation>> getMachineMessage(
        @FieldMap Map<String, String> param);

    /**
     * 解除绑定
     *
     * @param param
     * @return
     */
    @FormUrlEncoded @POST("LdpSrv/relieve") Observable<BaseRspObject<BaseOperation>> relieve(
        @FieldMap Map<String, String> param);

    /**
     * 缴费查询
     */

    @GET("machine/payMentHistory")
    Observable<BaseRspObject<RepayMentRspObject>> getPayMent(
        @QueryMap Map<String, String> params);

    /**
     * 设备型号
     */
    @GET("machine/models")
    Observable<BaseRspObject<PageRspObject<DeviceModel>>> getDeviceModels();

    /**
     * 设备类型
     */
    @GET("machine/types")
    Observable<BaseRspObject<PageRspObject<DeviceType>>> getDeviceTypes();

    /**
     * 配件查询
     */
    @GET("machine/cataItemList")
    Observable<BaseRspObject<PageRspObject<DevicePartBean>>> getPart(
        @QueryMap Map<String, String> params);

    /**
     * 配件查询
     */
    @GET("machine/cataItemSearch")
    Observable<BaseRspObject<PageRspObject<PartReplaceBean>>> getPartReplace(
        @QueryMap Map<String, String> params);

    /**
     * 确认收货
     */
    @PUT("integration/confirmReceipt")
    Observable<BaseRspObject> containReceipt(@Body RequestBody params);

    /**
     * 初始化报修
     */
    @POST("LdpSrv/initRepair")
    Observable<BaseRspObject<MachineRspObject>> initRepair();

    /**
     * Posts the repair request as one raw RequestBody rather than as form fields like many LdpSrv
     * calls. The media type and encoding therefore come from how the caller built that body, for
     * instance a JSON string passed to RequestBody.create with a JSON media type. Retrofit adds no
     * form encoding here, and the reply is converted into BaseRspObject<DeviceRepairOperation>. As
     * with the other Observable methods, the request is sent only when the returned Observable is
     * subscribed, and each new subscription sends it again.
     */
    @POST("LdpSrv/easyRepairAdd")
    Observable<BaseRspObject<DeviceRepairOperation>> deviceRepair(
        @Body RequestBody jsonRequestObj);

    /**
     * 品牌服务链接查询
     */
    @FormUrlEncoded @POST("LdpSrv/serviceChanNet")
    Observable<BaseRspObject<ServiceOperation>> getServiceProviders(
        @FieldMap Map<String, Object> params);

    /**
     * 鉴权
     *
     * @param jsonRequestObj
     * @return
     */
    @FormUrlEncoded @POST("LdpSrv/gpsApply")
    Observable<BaseRspObject<BaseOperation>> gpsApply(
        @FieldMap Map<String, String> jsonRequestObj);

    /**
     * 更改系统参数
     */
    @POST("basis/phoneParameter")
    Observable<BaseRspObject> uploadSystemParam(
        @Body RequestBody updateParams);

    /**
     * 二维码扫码
     */
    @FormUrlEncoded @POST("JSSDK/queryCode")
    Observable<BaseRspObject<QrCodeOperation>> queryCode(
        @FieldMap Map<String, String> param);

    /**
     * 返回我所有的设备
     *
     * @return
     */
    @POST("LdpSrv/v3/myMachines")
    Observable<BaseRspObject<List<MachineDTOListBean>>> myMachines();

    /**
     * @param machineNumber
     * @return
     */
    @GET("machine/list")
    Observable<BaseRspObject<List<MachineDTOListBean>>> machinesList(
        @Query("machineNumber") String machineNumber);

    /**
     * 我的设备分页查询
     *
     * @param param
     * @return
     */
    @GET("machine/page")
    Observable<BaseRspObject<MachinePageRspObject>> machinesListByPage(
        @QueryMap Map<String, Object> param);

    /**
     * 林E家-查询所有机组
     *
     * @return
     */
    @GET("machine/machineGroup")
    Observable<BaseRspObject<List<GroupDeviceItem>>> getLinEHomeGroupList();

    /**
     * 林E家--查询所有机组--模糊查询
     *
     * @param param
     * @return
     */
    @GET("machine/machineGroup")
    Observable<BaseRspObject<List<GroupDeviceItem>>> searchLinEHomeGroupList(
        @QueryMap Map<String, Object> param);

    /**
     * 创建机组
     *
     * @param param
     * @return
     */
    @POST("machine/createGroup")
    Observable<BaseRspObject<Object>> createGroup(
        @Body RequestBody param);

    /**
     * 编辑机组
     *
     * @param param
     * @return
     */
    @PUT("machine/updateGroup/confirm")
    Observable<BaseRspObject<Object>> updateGroup(
        @Body RequestBody param);

    /**
     * 解散机组
     *
     * @param param
     * @return
     */
    @PUT("machine/deleteGroup")
    Observable<BaseRspObject<Object>> removeGroup(
        @Body RequestBody param);

    /**
     * 林E家-查询机组设备
     *
     * @return
     */
    @GET("machine/machineGroup/details")
    Observable<BaseRspObject<MachinePageRspObject>> getLinEHomeMachinesList(
        @QueryMap Map<String, Object> param);

    /**
     * 修改设备备注
     *
     * @param param
     * @return
     */
    @PUT("machine/modify")
    Observable<BaseRspObject<Object>> modifyRemark(
        @Body RequestBody param);

    /**
     * 林E家-查询单个机组的机组信息
     */
    @GET("machine/machineGroup/groupInfo")
    Observable<BaseRspObject<ManageGroupItem>> getSimpleGroupMachinesList(
        @QueryMap Map<String, Object> params);

    /**
     * 林E家-查询所有机组
     *
     * @return
     */
    @GET("machine/machineGroup/list")
    Observable<BaseRspObject<List<ManageGroupItem>>> getSimpleMachinesList();

    /**
     * 获取机器最新信息
     */
    @GET("machine/{DEVICE_NUMBER}")
    Observable<BaseRspObject<DeviceInfoObject>> getDeviceInfo(
        @Path("DEVICE_NUMBER") String deviceNumber);

    /**
     * 获取同型号的机器最新信息
     */
    @GET("machine/search/{DEVICE_ID}")
    Observable<BaseRspObject<MachineDTOListBean>> getDeviceInfoById(@Path("DEVICE_ID") String deviceId);

    /**
     * 获取最新初始化信息
     */
    @GET("machine/v3/{DEVICE_NUMBER}")
    Observable<BaseRspObject<DeviceInfoObject>> getNewDeviceInfo(
        @Path("DEVICE_NUMBER") String deviceNumber);

    /**
     * 集团设备最新信息
     */
    @GET("company/group/machine/info/{DEVICE_NUMBER}")
    Observable<BaseRspObject<DeviceInfoObject>> getCompanyNewDeviceInfo(
        @Path("DEVICE_NUMBER") String deviceNumber);

    /**
     * 集团设备最新司机及报警电瓶信息
     */
    @GET("company/group/machine/driver/{MACHINE_NUM}")
    Observable<BaseRspObject<MachineMessageOperation>> getCompanyMachineMessage(
        @Path("MACHINE_NUM") String MACHINE_NUM);

    /**
     * 集团修改备注
     */
    @POST("company/group/machine/remark")
    Observable<BaseRspObject<Object>> modifyCompanyRemark(
        @Body RequestBody param);

    /**
     * 获取设备通知
     */
    @GET("machine/notification")
    Observable<BaseRspObject<PageRspObject<DeviceFaultObject>>> getDeviceNotification(
        @QueryMap Map<String, String> params);

    /**
     * 获取当日工作负荷
     */
    @GET("slice/todayWorkDuring")
    Observable<BaseRspObject<DeviceWorkPeriodObject>> getDeviceTodayWorkingTime(
        @QueryMap Map<String, String> params);

    /**
     * 获取当日油耗值
     */
    @GET("slice/todayFuelConsumption")
    Observable<BaseRspObject<DeviceInfoObject>> getTodayFuel(
        @QueryMap Map<String, String> params);

    /**
     * 获取设备使用工况基本信息
     */
    @GET("slice/usageMethod")
    Observable<BaseRspObject<DeviceWorkConditionObject>> getDeviceUsageMethod(
        @QueryMap Map<String, String> params);

    /**
     * 获取工作记录信息
     */
    @GET("slice/workRecord")
    Observable<BaseRspObject<DeviceWorkRecordObject>> getDeviceWorkRecord(
        @QueryMap Map<String, String> params);

    /**
     * 获取日工作时间详情
     */
    @GET("slice/workingTime")
    Observable<BaseRspObject<DeviceWorkPeriodObject>> getDeviceWorkingTimeDailyDetail(
        @QueryMap Map<String, String> params);

    /**
     * 获取工作记录详情
     */
    @GET("slice/workRecordDetails")
    Observable<BaseRspObject<DeviceWorkRecordObject>> getDeviceWorkingRecordDetail(
        @QueryMap Map<String, String> params);

    /**
     * 获取每月使用时长
     */
    @GET("slice/v3/WorkingDuration")
    Observable<BaseRspObject<PageRspObject<DeviceWorkConditionObject>>> getDeviceWorkingDuration(
        @QueryMap Map<String, String> params);

    /**
     * 获取集团设备列表分组信息
     */
    @GET("company/group/list")
    Observable<BaseRspObject<List<GroupDeviceItem>>> getIncGroupList();

    /**
     * 获取集团设备列表分页
     */
    @GET("company/group/machine/list")
    Observable<BaseRspObject<MachinePageRspObject>> getIncMachinesList(
        @QueryMap Map<String, Object> params);

    /**
     * 获取集团设备申请列表分页
     */
    @GET("company/machine/applyList")
    Observable<BaseRspObject<List<DeviceApplyInfo>>> getDevicesApplyList(
        @QueryMap Map<String, Object> params);

    /**
     * 同意/拒绝申请加入集团设备
     */
    @PUT("company/machine/approval")
    Observable<BaseRspObject<Object>> approvalIncInviteDevice(
        @Body RequestBody params);

    /**
     * 取消申请
     */
    @PUT("company/machine/cancel")
    Observable<BaseRspObject<Object>> cancelDeviceApply(
        @Body RequestBody params);

    /**
     * 集团申请设备
     */
    @POST("company/machine/apply")
    Observable<BaseRspObject<Object>> deviceApplyJoinInc(
        @Body RequestBody params);

    /**
     * 集团设备解绑
     */
    @PUT("company/machine/unbundling")
    Observable<BaseRspObject<Object>> deviceUnbindInc(
        @Body RequestBody params);

    /**
     * 获取集团用户申请列表分页
     */
    @GET("company/user/applyList")
    Observable<BaseRspObject<List<UserApplyInfo>>> getUsersApplyList(
        @QueryMap Map<String, Object> params);

    /**
     * 同意/拒绝加入集团
     */
    @PUT("company/user/approval")
    Observable<BaseRspObject<Object>> approvalIncInviteUser(
        @Body RequestBody params);

    /**
     * 取消申请
     */
    @PUT("company/user/cancel")
    Observable<BaseRspObject<Object>> cancelUserApply(
        @Body RequestBody params);

    /**
     * 用户申请加入集团
     */
    @POST("company/user/apply")
    Observable<BaseRspObject<Object>> userApplyJoinInc(
        @Body RequestBody params);

    /**
     * 集团解绑
     */
    @PUT("company/user/unbundling")
    Observable<BaseRspObject<Object>> userUnbindInc(
        @Body RequestBody params);

    /**
     * 集团获取设备坐标列表
     */
    @GET("company/group/machineLocation")
    Observable<BaseRspObject<List<MachineDTOListBean>>> getIncMapDevicesList(
        @Query("machineNumber") String machineNumber);

    /**
     * 获取版本更新信息
     */
    @GET("basis/version/{TYPE_NAME}")
    Observable<BaseRspObject<AppVersionObject>> getAppVersion(
        @Path("TYPE_NAME") String typeName);

    /**
     * 设备管理编辑头像---图片型
     */
    @Multipart @POST
    Call<ResponseBody> uploadFiles(@Url String url,
        @Part("filename") String files,
        @PartMap Map<String, RequestBody> maps);

    /**
     * 设备管理编辑头像---字符串型
     */
    @FormUrlEncoded @POST
    Observable<ResponseBody> post(@Url String url,
        @FieldMap Map<String, String> maps);

    /**
     * Posts an arbitrary object that the Retrofit converter serializes into the body, with no form
     * encoding, and returns a raw ResponseBody. It overloads the form post above, and Java picks
     * between them by the static type of the second argument. A Map<String, String> selects the
     * more specific FieldMap version and goes out as form fields. A Map<String, Object>, a String
     * or any bean falls to this one and is serialized whole. So changing a variable's declared map
     * type changes the wire format. A null params fails, since Retrofit rejects a null Body value.
     */
    @POST Observable<ResponseBody> post(@Url String url,
        @Body Object params);

    /**
     * 设备管理--设备图鉴
     */
    @GET("machine/v2/deviceCatalogue")
    Observable<BaseRspObject<GroupPageRspObject<AtlasGroupList>>> getAtlas(
        @QueryMap Map<String, String> params);

    /**
     * 设备管理--设备分类
     */
    @GET("machine/typeList")
    Observable<MachineTypeBean> getMachineType();

    /**
     * 设备管理--紧急救援--提交救援信息
     */
    @POST("emergency/releaseInfo")
    Observable<BaseRspObject<ReleaseHelpBean>> releaseHelp(
        @Body RequestBody params);

    /**
     * 设备管理--紧急救援--我的救援、我的求助
     */
    @GET("emergency/rescueList")
    Observable<BaseRspObject<PageRspObject<EmergencyCallBean>>> getMyRescue(
        @QueryMap Map<String, String> params);

    /**
     * Fetches from emergency/seekhelp but parses the reply into the same paged EmergencyCallBean
     * wrapper as the rescue list above, so a change to EmergencyCallBean or PageRspObject affects
     * both lists. Query map entries are appended as given, and Retrofit throws on a null key or
     * value before any request leaves. Being a GET, it sends nothing in a body.
     */
    @GET("emergency/seekhelp")
    Observable<BaseRspObject<PageRspObject<EmergencyCallBean>>> getMySeekHelp(
        @QueryMap Map<String, String> params);

    /**
     * 设备管理--紧急救援--周边人数
     */
    @GET("emergency/peopleNearby")
    Observable<BaseRspObject<PageRspObject<NearlyPeopleBean>>> getNearPeople(
        @QueryMap Map<String, String> params);

    /**
     * 设备管理--紧急救援--详情不愿意参与操作
     */
    @PUT("emergency/updateStatus")
    Observable<BaseRspObject> updateHelpStatus(
        @QueryMap Map<String, String> params);

    /**
     * 设备管理--紧急救援--详情参与操作（是否参与救援）
     */
    @PUT("emergency/rescueState")
    Observable<BaseRspObject> updateIsJoinRescue(
        @QueryMap Map<String, String> params);

    /**
     * 设备管理--紧急救援--详情 求助-我来救助 救援- 前往救援
     */
    @POST("emergency/locationInfo")
    Observable<BaseRspObject> uploadLocation(@Body RequestBody params);

    /**
     * 设备管理--紧急救援--详情 取消救援
     */
    @PUT("emergency/emergencyAction")
    Observable<BaseRspObject> updateRescueStatus(
        @QueryMap Map<String, String> params);

    /**
     * 租赁列表
     */
    @GET("leases") Observable<BaseRspObject<PageRspObject<LeaseBean.ListBean>>> getLeaseList(
        @QueryMap Map<String, Object> params);

    /**
     * 我的租赁列表
     */
    @GET("leases/mine")
    Observable<BaseRspObject<PageRspObject<LeaseBean.ListBean>>> getMyLeaseList(
        @QueryMap Map<String, String> params);

    /**
     * 租赁详情
     */
    @GET("leases/{leaseId}")
    Observable<BaseRspObject<RentDetailsBean>> getLeaseDetails(
        @Path("leaseId") String leaseId);

    /**
     * 删除租赁
     */
    @DELETE("leases/{leaseId}")
    Observable<BaseRspObject> deleteRent(@Path("leaseId") String leaseId);

    /**
     * 修改租赁
     */
    @PUT("leases/{leaseId}")
    Observable<BaseRspObject> updateRent(@Path("leaseId") String leaseId, @Body RequestBody params);

    /**
     * 申请租赁
     */
    @POST("leases")
    Observable<BaseRspObject<IntegralActivityBean>> applyRent(@Body RequestBody params);

    /**
     * 积分
     */
    @GET("integration/mine")
    Observable<BaseRspObject<MyIntegralBean>> getMyIntegral();

    /**
     * 整租房主消息列表
     */
    @GET("leases/{leaseId}/interested")
    Observable<BaseRspObject<PageRspObject<LeavingMsgBean.ListBean>>> getLeavingMsg(
        @Path("leaseId") String leaseId, @QueryMap Map<String, String> params);

    /**
     * 添加新地址
     */
    @POST("mine/myAddress/add")
    Observable<BaseRspObject> addNewAddress(@Body RequestBody params);

    /**
     * 我要租赁
     */
    @POST("leases/{leaseId}/interested")
    Observable<BaseRspObject> applyLeavingMsg(@Path("leaseId") String leaseId,
        @Body RequestBody params);

    /**
     * 积分兑换列表
     */
    @GET("integration/v2/myExchange") Observable<BaseRspObject<PageRspObject<MyExchangeBean>>> getMyExchange(
        @QueryMap Map<String, String> params);

    /**
     * 我的消息
     */
    @GET("mine/messagesNew") Observable<BaseRspObject<MyMessageBeanNew>> getMyMessage();

    /**
     * 公司审核消息
     */
    @GET("mine/messageNew/companyApply") Observable<BaseRspObject<PageRspObject<MyMessageBeanNew.CompanyApplyBean>>> getApplyRemind(
        @QueryMap Map<String, String> params);

    /**
     * 提醒设备绑定审核信息
     */
    @GET("mine/messagesNew/bindingAudit")
    Observable<BaseRspObject<PageRspObject<BindAduitRemindBean.ListBean>>> getBindAduitRemind(
        @QueryMap Map<String, String> params);

    /**
     * 提醒保养信息
     */
    @GET("mine/messagesNew/maintain") Observable<BaseRspObject<PageRspObject<MainTainRemindBean.ListBean>>> getMainTainRemind(
        @QueryMap Map<String, String> params);

    /**
     * Calls the same path as getMainTainRemind with the same kind of query map. It asks the
     * converter to map the reply onto MainTainRuleBean instead of a page of
     * MainTainRemindBean.ListBean. Replies from one path are thus read through two models, and
     * which fields arrive filled depends on how the returned data matches each class. Any change
     * to the server's reply for this path has to be checked against both classes, since both
     * methods depend on it.
     */
    @GET("mine/messagesNew/maintain")
    Observable<BaseRspObject<MainTainRuleBean>> getMainTainRule(
        @QueryMap Map<String, String> params);

    /**
     * 保养记录
     */
    @GET("maintain/record/{licenseId}")
    Observable<BaseRspObject<List<MainTainRecordBean>>> getMainTainRecord(
        @Path("licenseId") String licenseId);

    /**
     * Requests a page of repayment reminders from the messagesNew group. The reply nests the items
     * in PageRspObject inside BaseRspObject, so callers unwrap twice to reach the
     * RepaymentRemindBean.ListBean entries. The query map carries whatever paging or filter keys
     * the caller supplies, appended unchanged as query parameters. A null key or value makes
     * Retrofit throw before any request is sent.
     */
    @GET("mine/messagesNew/repayment")
    Observable<BaseRspObject<PageRspObject<RepaymentRemindBean.ListBean>>> getRepaymentRemind(
        @QueryMap Map<String, String> params);

    /**
     * Lists commodities as a page of CommodityListBean under the integration prefix, which it
     * shares with the exchange, record and add calls that follow. The reply uses the same
     * BaseRspObject and PageRspObject nesting as the other paged lists. Entries of the query map
     * become query parameters as given. The declaration fixes no keys, so paging depends entirely
     * on what the caller puts in the map.
     */
    @GET("integration/commodity") Observable<BaseRspObject<PageRspObject<CommodityListBean>>> getCommodity(
        @QueryMap Map<String, String> params);

    /**
     * 兑换积分
     */
    @POST("integration/exchange") Observable<BaseRspObject> integralExchange(
        @Body RequestBody params);

    /**
     * 我的积分记录
     */
    @GET("integration/record") Observable<BaseRspObject<PageRspObject<IntegralRecordBean>>> getMyRecord(
        @QueryMap Map<String, String> params);

    /**
     * 添加积分
     */
    @POST("integration/add")
    Observable<BaseRspObject<IntegralActivityBean>> addIntegration(@Body RequestBody params);

    /**
     * 获取配置参数
     */
    @GET("basis/globalConfig") Observable<BaseRspObject<HashMap<String, Object>>> getAppConfig();

    /**
     * 地址列表
     */
    @GET("mine/myAddress/list")
    Observable<BasePageObject<AddressModel>> getMyAddressList();

    /**
     * 更改默认选择地址
     */
    @PUT("mine/myAddress/recentlySelected")
    Observable<BaseRspObject> selectRecentAddresss(@Body RequestBody params);

    /**
     * 订单兑换
     */
    @POST("integration/confirmOrder")
    Observable<BaseRspObject> confirmOrder(@Body RequestBody params);

    /**
     * 编辑地址
     */
    @PUT("mine/myAddress/update/{addressId}")
    Observable<BaseRspObject> editAddress(@Path("addressId") String addressId,
        @Body RequestBody params);

    /**
     * 删除地址
     */
    @DELETE("mine/myAddress/delete/{addressId}")
    Observable<BaseRspObject> deleteAddress(@Path("addressId") String addressId);

    /**
     * 招募列表
     */
    @GET("recruit") Observable<BaseRspObject<PageRspObject<NewChaineRecruitBean>>> getRecruitList(
        @QueryMap Map<String, String> params);

    /**
     * 最新招募
     */
    @GET("recruit/last")
    Observable<BaseRspObject<NewChaineRecruitBean>> getLastRecruit();

    /**
     * 招募报名
     */
    @POST("recruit/{machineRecruitId}/apply")
    Observable<BaseRspObject<Object>> recruitApply(@Path("machineRecruitId") String machineRecruitId,
        @Body RequestBody params);

    /**
     * 月度排名
     */

    @GET("/slice/monthRanking")
    Observable<BaseRspObject<MonthRankingInfo>> getMonthRanking(
        @QueryMap Map<String, Object> param);

    /**
     * 提交打分
     */
    @POST("LdpSrv/savePf")
    Observable<BaseRspObject<BaseOperation>> saveRating(
        @Body RequestBody params);

    /**
     * 月度报告
     */

    @GET("/slice/monthlyReport")
    Observable<BaseRspObject<MonthlyReportInfo>> getMonthlyReport(
            @QueryMap Map<String, Object> param);

}
