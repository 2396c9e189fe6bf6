/*
 * Holds one machine's record as a serializable bean. Lombok @Data generates its getters, setters,
 * equals, hashCode and toString. The string constants list the codes named in their comments for
 * ACC, GPS and grouping states.
 */
package com.telvatia.android.model;

import com.dornelio.apis.BaseMarker;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MachineDTOListBean implements Serializable,BaseMarker {
    /**
     * 01 正常行驶   |行驶中
     * 10 熄火     |已熄火
     */
    public static final String ACC_STATUS_WORKING = "01";
    /**
     * The codes are fixed-width strings, so they must be compared with equals and not as numbers:
     * "01" and "1" are different values.
     */
    public static final String ACC_STATUS_OFFLINE = "10";
    /**
     * 0：GPS未使用，
     * 1：GPS已使用（定位成功 ），
     * 2：未审核，
     * 3：审核不通过
     **/
    public static final String GPS_STATUS_UNAVAILABLE = "0";
    public static final String GPS_STATUS_AVAILABLE = "1";
    public static final String GPS_STATUS_WAIT_PASS = "2";
    public static final String GPS_STATUS_NOT_PASS = "3";
    /**
     * 设备分组（1：自有设备；2：外租设备）
     * **/
    public static final String MACHINE_TYPE_OWNER = "1";
    public static final String MACHINE_TYPE_USER = "2";
    private String type;
    private String channel="";
    private double totalDuration;
    private String serviceProvider;
    private String macBuyDate;
    private String machineNumber = "";
    private String modleCode = "";
    /**
     * Declared as Object while the GPS constants are Strings, so a match needs equals on a String
     * value; an Integer 1 would not equal "1".
     */
    private Object gpsStatus;
    private String srvFileSn;
    private int machineId;
    private String userId;
    private double latitude;
    private double longitude;
    private String maintenanceInfo;
    private String accStatus;
    private String name;
    private String remark;
    private String lastDataUploadTime;
    private List<CustomerObject> cusInMacDTOList;
    private String phone;
    private String address;
    private Boolean ifLxDevice;
    private String groupRemark;
    /**
     * For boolean fields named isX, Lombok generates the getter isX() and the setter setX(), so
     * this one gets isSelected() and setSelected().
     */
    private boolean isSelected;
    private boolean isRemovable;
    private boolean isInc;
    private DeviceInfoObject detail;
    /**
     * Defaults to an empty string, like channel, machineNumber and modleCode, so these getters
     * return "" rather than null until they are set.
     */
    private String warnNum = "";
}
