/*
 * Keeps one shared stack of IDialog objects so that only the top one is visible. push hides the
 * current top before adding and showing the new dialog, pop dismisses the top and calls display on
 * the one beneath it, and clear dismisses everything. push and pop stop if the Context cannot be
 * cast to Activity. push, pop, isShow and onStart all stop when the held Activity is gone or
 * destroyed, and each of them replaces the held weak reference. The list is static and is created
 * by the private constructor that getInstance runs once, and every instance method is synchronized
 * on the single instance.
 */
package com.melleria.sdk.overseaui.base;

import android.app.Activity;
import android.content.Context;

import com.melleria.sdk.log.MLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * dialog栈管理
 */
public class DialogStack {

    public final static String TAG = "DialogStack";
    /**
     * Created lazily by getInstance and volatile for its double-checked creation.
     */
    private static volatile DialogStack _instance;

    /**
     * Activity from the latest push, pop, isShow or onStart call, held weakly so the stack alone
     * does not keep it from being collected.
     */
    private WeakReference<Activity> mReference;
    /**
     * 用户操作弹框的栈，当多次操作时，每次出现新弹框都是最上层，操作完成后，栈中相应弹框消失
     */
    private static volatile List<IDialog> dialogStack;

    private DialogStack() {
        dialogStack = new ArrayList<IDialog>();
    }

    public synchronized static DialogStack getInstance() {
        if (_instance == null) {
            synchronized (DialogStack.class) {
                if (_instance == null) {
                    _instance = new DialogStack();
                }
            }
        }
        return _instance;
    }

    public synchronized void push(IDialog dialog, Context context) {
        MLog.d(TAG, "push: " + dialog);
        try {
            // A Context that is not an Activity throws ClassCastException here, which is logged
            // and ends the push.
            mReference = new WeakReference<Activity>((Activity) context);
        } catch (Exception e) {
            MLog.e(e);
            return;
        }
        if (mReference == null || mReference.get() == null) {
            return;
        }
        if (mReference.get().isDestroyed()) {
            return;
        }
        if (dialog == null) {
            return;
        }

        int size = dialogStack.size();
        if (size > 0) {
            // Duplicates are found by equals and rejected, so the same dialog never sits twice in
            // the stack.
            if (dialogStack.contains(dialog)) {
                MLog.e("弹窗栈中已有相同的弹窗，无法添加");
                return;
            }
            // The old top is hidden, not dismissed, because pop calls display on it again once the
            // new dialog is removed.
            dialogStack.get(size - 1).hide();
        }
        dialogStack.add(dialog);
        dialog.show();
    }

    public synchronized IDialog pop(Context context) {
        MLog.d(TAG, "pop dialog, " + dialogStack.size());
        try {
            mReference = new WeakReference<Activity>((Activity) context);
        } catch (Exception e) {
            MLog.e(e);
            return null;
        }
        if (mReference == null || mReference.get() == null) {
            return null;
        }
        if (mReference.get().isDestroyed()) {
            return null;
        }
        int size = dialogStack.size();
        if (size < 1) {
            return null;
        }
        // Example: with [A, B, C], C is removed and dismissed, B is displayed again, and C is
        // returned.
        IDialog dialog = dialogStack.remove(size - 1);
        dialog.dismiss();
        if ((size = dialogStack.size()) > 0) {
            dialogStack.get(size - 1).display();
        }
        return dialog;
    }

    public synchronized boolean isShow(IDialog dialog, Context context) {
        if (dialog == null) {
            return false;
        }
        try {
            mReference = new WeakReference<Activity>((Activity) context);
        } catch (Exception e) {
            MLog.e(e);
        }
        if (mReference == null || mReference.get() == null) {
            return false;
        }
        if (mReference.get().isDestroyed()) {
            return false;
        }
        int size = dialogStack.size();
        if (size < 1) {
            return false;
        }
        // Compares by identity, unlike push, which checks duplicates with equals.
        return dialogStack.get(size - 1) == dialog;
    }

    /**
     * Dismisses from top to bottom without checking any Activity, and no dialog is displayed
     * afterwards.
     */
    public synchronized void clear() {
        MLog.d(TAG, "clear all, " + dialogStack.size());
        while (dialogStack.size() > 0) {
            IDialog des = dialogStack.remove(dialogStack.size() - 1);
            des.dismiss();
        }
    }

    public synchronized void onStart(Context context) {
        try {
            mReference = new WeakReference<Activity>((Activity) context);
        } catch (Exception e) {
            MLog.e(e);
        }
        if (mReference == null || mReference.get() == null) {
            return;
        }
        if (mReference.get().isDestroyed()) {
            return;
        }
        int size = dialogStack.size();
        // Hides every dialog except the top one, and the top one gets no display call; with three
        // dialogs, indices 0 and 1 are hidden.
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                dialogStack.get(i).hide();
            }
        }
    }

    public synchronized boolean contains(Class<?> clazz) {
        MLog.d(TAG, "contains: " + dialogStack.size());
        if (dialogStack.isEmpty()) {
            return false;
        }
        for (IDialog dialog : dialogStack) {
            // Matches the exact class and any subclass or implementing type.
            if (clazz.isAssignableFrom((dialog.getClass()))) {
                return true;
            }
        }
        return false;
    }
}
