/*
 * Lifecycle and visibility calls each stacked dialog must supply.
 */
package com.melleria.sdk.overseaui.base;

/**
 * 弹窗栈中的弹窗
 */
public interface IDialog {
    void show();

    void dismiss();

    void hide();

    void display();
}
