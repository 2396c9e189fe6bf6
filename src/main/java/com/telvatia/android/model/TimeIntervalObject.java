/*
 * Holds one start and end Date pair, with Lombok generating accessors, equality and hashing.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 一段工作时间（RetrofitClient 的 Gson 把毫秒数读成 Date）
 */
@Data
public class TimeIntervalObject implements Serializable {
    private Date startTime;
    private Date endTime;
}
