/*
 * One page of news items plus whether another page exists and its number; each item has a cover
 * image, title, release time and link.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 最新资讯分页（service/releaseQuery）
 */
@Data
public class NewsInfo implements Serializable {
    private boolean hasNextPage;
    private int nextPage;
    private List<NewsInfoItem> newsList;

    @Data
    public static class NewsInfoItem implements Serializable {
        //封面图片路径
        private String covePicPath;
        private String titel;
        private String releaseTime;
        private String linkUrl;
    }
}
