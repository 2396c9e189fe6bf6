/*
 * Reports a user action of a given rule type to the points service and shows the returned message
 * as a centered long toast. The type fixed in the constructor is sent as "ruleType" in a JSON
 * body. Errors are ignored and show no UI.
 */
package com.telvatia.android.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.telvatia.android.common.Global;
import com.telvatia.android.common.network.BaseSubscriber;
import com.telvatia.android.common.network.ExceptionHandle;
import com.telvatia.android.common.network.RetrofitClient;
import com.telvatia.android.model.BaseRspObject;
import com.telvatia.android.model.IntegralActivityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIntegralUtils {

    /**
     * These values are sent as ruleType; callers pass one of them to the constructor.
     */
    public static final int TYPE_LOGIN = 1;

    public static final int TYPE_REPAIR = 2;

    public static final int TYPE_REMAIN = 3;

    public static final int TYPE_RENT = 4;

    public static final int TYPE_SHARE = 5;

    private Context mContext;
    private int type;

    public AddIntegralUtils(Context context,int type){
        this.mContext=context;
        this.type = type;
    }

    public void addIntegral(){
        JSONObject param = new JSONObject();
        try {
            param.put("ruleType", type);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RetrofitClient.getInstance(mContext, Global.HOST_API).createBaseApi().addIntegration(param, new BaseSubscriber<BaseRspObject<IntegralActivityBean>>(mContext){
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {

            }
            @Override
            public void onNext(BaseRspObject<IntegralActivityBean> dataBean) {
                // A toast appears only when the response is present, not flagged as an error and
                // has a non-empty integralMsg; otherwise nothing is shown.
                if (dataBean != null && !dataBean.isError() && dataBean.getData() != null && !TextUtils.isEmpty(dataBean.getData().getIntegralMsg())){
                    Toast toast = Toast.makeText(mContext, dataBean.getData().getIntegralMsg(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }
}
