/*
 * Holds one page of a list response: an error code and message, the current page index, the page
 * count, the total item count, a modify flag and the page's ReleaseDTOListBean entries. Each
 * @SerializedName fixes the JSON key to the field's current name, so renaming a Java field does
 * not change what Gson reads or writes.
 */
package com.telvatia.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Operation implements Serializable {
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("pageIndex")
    private int pageIndex;
    @SerializedName("errorMessage")
    private String errorMessage;
    @SerializedName("maxPage")
    private int maxPage;
    @SerializedName("maxNum")
    private int maxNum;
    @SerializedName("modify")
    private boolean modify;
    @SerializedName("releaseDTOList")
    private List<ReleaseDTOListBean> releaseDTOList;

    /**
     * Returns null when the response had no errorCode key, because Gson leaves absent fields at
     * their defaults.
     */
    public String getErrorCode() {

        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    /**
     * Null if the JSON had no releaseDTOList. Otherwise this returns the stored list itself, so
     * changes to it alter this object.
     */
    public List<ReleaseDTOListBean> getReleaseDTOList() {
        return releaseDTOList;
    }

    public void setReleaseDTOList(List<ReleaseDTOListBean> releaseDTOList) {
        this.releaseDTOList = releaseDTOList;
    }


}
