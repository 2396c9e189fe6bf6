package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 设备详情及其使用人列表（LdpSrv/machineMessage、company/group/machine/driver）
 */
@Data
public class MachineMessageOperation implements Serializable {
    //异常码，"1000" 为成功
    private String errorCode;
    //设备信息
    private MachineDTOListBean machineDTO;
    //设备使用人
    private List<CustomerObject> cusInMacDTOList;
}
