package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's UMessage (the push service isn't available here): a pushed message
 * with its text, custom tag and after_open action ("go_custom" or "go_activity").
 */
public class UMessage {

    public String text;
    public String custom;
    public String after_open;
}
