/*
 * Holds what the app list needs for one installed app: its size text, name, icon and file path,
 * which are fixed at construction, plus a selection flag that the list can change at any time
 * afterwards.
 */
package com.calrolix.appclone.models;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the list. A new App is not selected.
 */
public class App {
    private String   appSize;
    private String   appName;
    private Drawable resourceIcon;
    private String   filePath;
    /**
     * The only mutable field; the other four have no setters, so selection is the only state that
     * changes after construction.
     */
    private boolean  selected;

    public App(String appSize, String appName, Drawable resourceIcon, String filePath) {
        this.appSize = appSize;
        this.appName = appName;
        this.resourceIcon = resourceIcon;
        this.filePath = filePath;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getResourceIcon() {
        return resourceIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
