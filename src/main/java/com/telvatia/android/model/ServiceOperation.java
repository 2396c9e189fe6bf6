/*
 * A serializable holder for the outlet list, with accessors generated by Lombok.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 服务网点查询结果（LdpSrv/serviceChanNet）
 */
@Data
public class ServiceOperation implements Serializable {
    private List<ServiceProviderObject> chanNetDTOList;
}
