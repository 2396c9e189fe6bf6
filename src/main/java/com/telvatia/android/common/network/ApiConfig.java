/*
 * Keeps one shared URL prefix whose query value callers append to.
 */
package com.telvatia.android.common.network;

public interface ApiConfig {

    //经营情况
    String OPERRATION_DETAIL_URL = "http://weixin.example/wx/fwcx/article.html?releaseId=";

}
