package com.telvatia.android.model;

import java.io.Serializable;

/**
 * 设备类型 (machine/types). No caller reads a member of it.
 */
public class DeviceType implements Serializable {
}
