package com.telvatia.android.model;

import java.io.Serializable;

/**
 * 设备型号 (machine/models). No caller reads a member of it.
 */
public class DeviceModel implements Serializable {
}
