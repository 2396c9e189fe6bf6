/*
 * Holds app-wide configuration in one shared instance. setProperties receives a key-to-value map
 * and copies the repayment, integral and upgrade-audit flags from it into boolean fields, which
 * the getters then return. getPropropety returns the stored value for a key, or the caller's
 * default when the map is null, empty or lacks that key.
 */
package com.telvatia.android.model;

import java.util.HashMap;

public class AppConfigBean {
    public static final String KEY_MALL_MACHINE_URL="mallMachineUrl";
    //integration 积分开关
    public static final String KEY_INTEFRAL_SWITCH="integralSwitch";
    //reimbursement 报销开关
    public static final String KEY_REIMBURSEMENT_SWITCH="reimbursementSwitch";
    //repayment 还款开关
    public static final String KEY_REPAYMENT_SWITCH="repaymentSwitch";
    //华为更新审核开关
    public static final String KEY_HUAWEI_UPGRADE_AUDIT="huaweiUpgradeAudit";
    //集中存在配置信息中
    private HashMap<String,Object> properties;
    private boolean repaymentSwitch;//repayment
    private boolean integralSwitch;
    private boolean upgradeAudit=false;//华为更新审核状态
    /**
     * The JVM creates the instance only when getInstance first touches this holder class, and
     * class initialisation runs once.
     */
    private static class SingletonHolder{
        private static AppConfigBean instance=new AppConfigBean();
    }
    private AppConfigBean(){};
    public static AppConfigBean getInstance(){
        return SingletonHolder.instance;
    }
    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
        // The flags are re-read on every setProperties call, so passing null or an empty map
        // resets all three to false.
        this.integralSwitch= getPropropety(KEY_INTEFRAL_SWITCH,false);
        this.repaymentSwitch=getPropropety(KEY_REPAYMENT_SWITCH,false);
        upgradeAudit=getPropropety(KEY_HUAWEI_UPGRADE_AUDIT,false);
    }

    public boolean isRepaymentSwitch() {
        return repaymentSwitch;
    }

    public boolean getIntegralSwitch() {
        return integralSwitch;
    }
    public boolean isUpgradeAudit() {
        return upgradeAudit;
    }
    @SuppressWarnings("unchecked")
    public<T>  T getPropropety(String key,T defaultValue){
        T result=defaultValue;
        if(properties!=null&&!properties.isEmpty()){
            if(properties.containsKey(key)){
                // The cast is unchecked, so the stored value must really be a Boolean for these
                // flags, or unboxing fails with ClassCastException; a key mapped to null yields
                // null, not the default.
                result= (T) properties.get(key);
            }
        }
        return result;
    }
}
