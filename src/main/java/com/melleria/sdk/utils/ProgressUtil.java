/*
 * Shows and hides progress dialogs through static state, so any caller holding an Activity can
 * raise one and a later call can close it. Three slots hold the dialogs: ppd for the platform
 * ProgressDialog used by the title and gravity variants, pd for the CustomProgressDialog shared by
 * show(msg), showTip and showTipSupportCancelable, and pd_payTip for the pay tip alone. Every show
 * first rejects a null, finishing or destroyed Activity and records it in reference. dismiss and
 * dismissPayTip then use that Activity's UI thread to close their slots and restore full screen. A
 * slot that is already showing is left as is, so a second show while one is visible changes
 * nothing.
 */
package com.melleria.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.dialog.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class ProgressUtil {

    /**
     * Slot for the platform dialog; only dismiss clears it.
     */
    private static ProgressDialog ppd;
    private static CustomProgressDialog pd;
    /**
     * Kept apart from pd so that dismiss never closes the pay tip; only dismissPayTip does.
     */
    private static CustomProgressDialog pd_payTip;
    /**
     * Holds the Activity from the most recent show call of any kind; it is weak so the static
     * field does not keep that Activity alive.
     */
    private static WeakReference<Activity> reference;

    public static void show(final Activity activity, final String title, final String msg, final DialogInterface.OnCancelListener cancelListener) {
        try {
            if (isDestroyed(activity)) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            final Activity tempAct = reference.get();
            if (tempAct == null) {
                return;
            }
            // The showing check, the build and the show all run on the UI thread, so the check
            // sees the slot as the UI thread last left it.
            tempAct.runOnUiThread(() -> {
                if (ppd == null || !ppd.isShowing()) {
                    ppd = new ProgressDialog(tempAct);
                    ppd.setOwnerActivity(tempAct);
                    ppd.setTitle(title);
                    ppd.setMessage(msg);
                    ppd.setCancelable(true);
                    ppd.setOnCancelListener(cancelListener);
                    ppd.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Works like the title variant, but uses the CustomDialog style looked up by name and places
     * the dialog with the given Gravity flags on its window. It shares the ppd slot, so it is
     * skipped while either variant is showing.
     */
    public static void show(final Activity activity, final int gravity, final String msg, final DialogInterface.OnCancelListener cancelListener) {
        try {
            if (isDestroyed(activity)) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            final Activity tempAct = reference.get();
            if (tempAct == null) {
                return;
            }
            tempAct.runOnUiThread(() -> {
                if (ppd == null || !ppd.isShowing()) {
                    int id = ResUtil.getResId(tempAct, "style", "CustomDialog");
                    ppd = new ProgressDialog(tempAct,id);
                    ppd.setOwnerActivity(tempAct);
                    ppd.setMessage(msg);
                    ppd.setCancelable(true);
                    ppd.getWindow().setGravity(gravity);
                    ppd.setOnCancelListener(cancelListener);
                    ppd.show();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back press can cancel this dialog, and cancelListener runs when it does.
     */
    public static void show(final Activity activity, final String msg, final DialogInterface.OnCancelListener cancelListener) {
        try {
            if (isDestroyed(activity)) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            final Activity tempAct = reference.get();
            if (tempAct == null) {
                return;
            }
            tempAct.runOnUiThread(() -> {
                if (pd == null || !pd.isShowing()) {
                    pd = new CustomProgressDialog(tempAct);
                    pd.setOwnerActivity(tempAct);
                    pd.setMessage(msg);
                    pd.setCancelable(true);
                    pd.setOnCancelListener(cancelListener);
                    pd.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Neither back press nor an outside touch can cancel it, so it stays until dismiss is called;
     * it shares pd with show(msg).
     */
    public static void showTip(final Activity activity, final String msg) {
        try {
            if (isDestroyed(activity)) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            final Activity tempAct = reference.get();
            if (tempAct == null) {
                return;
            }
            tempAct.runOnUiThread(() -> {
                if (pd == null || !pd.isShowing()) {
                    pd = new CustomProgressDialog(tempAct);
                    pd.setOwnerActivity(tempAct);
                    pd.setMessage(msg);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other show methods, this one builds and shows the dialog on the calling thread
     * instead of posting to the UI thread, so it has to be called from the UI thread.
     */
    public static void showTipSupportCancelable(final Activity activity, final String msg,boolean isCancelable) {
        try {
            if (isDestroyed(activity)) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            final Activity tempAct = reference.get();
            if (tempAct == null) {
                return;
            }
            if (pd == null || !pd.isShowing()) {
                pd = new CustomProgressDialog(tempAct);
                pd.setOwnerActivity(tempAct);
                pd.setMessage(msg);
                pd.setCancelable(isCancelable);
                pd.setCanceledOnTouchOutside(isCancelable);
                pd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the Activity recorded by the last show only to reach a UI thread. Each dialog is
     * dismissed only if its own owner Activity is still alive, but the slot is cleared either way,
     * so the next show builds a fresh dialog.
     */
    public static void dismiss() {
        try {
            final Activity activity = reference.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                try {
                    if (ppd != null) {
                        if (ppd.isShowing()) {
                            if (!isDestroyed(ppd.getOwnerActivity())) {
                                ppd.dismiss();
                            }
                        }
                        ppd = null;
                    }

                    if (pd != null) {
                        if (pd.isShowing()) {
                            if (!isDestroyed(pd.getOwnerActivity())) {
                                pd.dismiss();
                            }
                        }
                        pd = null;
                    }
                    // Re-applies full-screen mode on the recorded Activity once the dialogs are
                    // gone.
                    if (reference != null) {
                        PhoneUtil.setFullScreen(reference.get());
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showPayTip(final Activity activity, final String msg) {
        try {
            if (isDestroyed(activity)) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            final Activity tempAct = reference.get();
            if (tempAct == null) {
                return;
            }
            tempAct.runOnUiThread(() -> {
                if (pd_payTip == null || !pd_payTip.isShowing()) {
                    pd_payTip = new CustomProgressDialog(tempAct);
                    pd_payTip.setOwnerActivity(tempAct);
                    pd_payTip.setMessage(msg);
                    pd_payTip.setCancelable(false);
                    pd_payTip.setCanceledOnTouchOutside(false);
                    pd_payTip.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the pay tip slot, with the same owner check and reset that dismiss uses.
     */
    public static void dismissPayTip() {
        try {
            final Activity activity = reference.get();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(() -> {
                try {
                    if (pd_payTip != null) {
                        if (pd_payTip.isShowing()) {
                            if (!isDestroyed(pd_payTip.getOwnerActivity())) {
                                pd_payTip.dismiss();
                            }
                        }
                        pd_payTip = null;
                    }
                    if (reference != null) {
                        PhoneUtil.setFullScreen(reference.get());
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for a null, finishing or already destroyed Activity; the show methods and the dismiss
     * methods use it so they don't touch a dead window.
     */
    public static boolean isDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

}
