package com.melleria.sdk.bean;

/**
 * 网页页面的点击事件 (goBack, goForward, reload, close), posted on MBus.
 */
public class PageClickEvent {

    private String action;

    public PageClickEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
