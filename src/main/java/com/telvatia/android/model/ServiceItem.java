/*
 * Pairs two int values, an image id and a label id, set through the only constructor and
 * changeable later through the setters; nothing checks their values.
 */
package com.telvatia.android.model;

public class ServiceItem {

    //tab栏图标
    private int imageId;
    //底部标签
    private int labelId;


    public ServiceItem( int imageId, int labelId) {
        this.imageId = imageId;
        this.labelId = labelId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
