/*
 * A recruitment offer for new machines: id, popup image, machine type and model, location, sign-up
 * deadline and hotline.
 */
package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 新机招募信息；作为 Serializable extra 传给 RecruitSignUpActivity
 */
@Data
public class NewChaineRecruitBean implements Serializable {
    private String machineRecruitId;
    //弹窗图片地址
    private String imgAlert;
    private String machineType;
    private String machineModel;
    private String address;
    //报名截止日期
    private String deadline;
    //报名电话
    private String hotline;
}
