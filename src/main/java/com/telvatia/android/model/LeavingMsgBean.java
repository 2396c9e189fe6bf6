package com.telvatia.android.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 租赁留言; the outer type declares no fields, and each message is a ListBean.
 */
public class LeavingMsgBean implements Serializable {

    @Data
    public static class ListBean {
        private String imgUrl;
        private String nickname;
        private String phone;
        private String message;
        private String createDate;
    }
}
