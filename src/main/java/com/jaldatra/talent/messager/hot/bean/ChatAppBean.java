/*
 * Read-only record of one chat app, built by AppService.getApps: count comes from the click_app
 * preferences and lastClickTime from the newest usage-stats time. Values are fixed at
 * construction, so a later click shows up only in a freshly fetched list.
 */
package com.jaldatra.talent.messager.hot.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed chat app with its click count and last use time (0 for none).
 */
public class ChatAppBean {
    private String name;
    private Drawable icon;
    private String packageName;
    private long count;
    private long lastClickTime;

    public ChatAppBean(String name, Drawable icon, String packageName, long count, long lastClickTime) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.count = count;
        this.lastClickTime = lastClickTime;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCount() {
        return count;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }
}
