/*
 * Two view helpers. One adds a shrink-on-press touch listener to views. The other waits until
 * TextViews are laid out and reports through an OptCallBack whether any line is ellipsized. The
 * ellipsis check is posted to the first view's message queue, so it runs later on the UI thread,
 * after the layout work already queued.
 */
package com.melleria.base.utils;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melleria.sdk.framework.callback.OptCallBack;

public class UIUtil {
    private static final float PRESSED_SCALE = 0.95f;

    /**
     * Pressed views shrink a little and spring back on release. Clicks still reach the view; null
     * views are skipped.
     */
    public static void setOnTouchScale(View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // This replaces any touch listener the view already had.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        v.setScaleX(PRESSED_SCALE);
                        v.setScaleY(PRESSED_SCALE);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // CANCEL resets the scale too, so a finger sliding off or a parent taking
                        // the gesture doesn't leave the view shrunk.
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                    }
                    // Returning false leaves the event unconsumed, so the view's own press and
                    // click handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * After the views are laid out, answers true when any of them shows its text cut off with an
     * ellipsis, else false.
     */
    public static void isTextEllipsis(final OptCallBack callBack, final TextView... views) {
        // Only views[0] is posted to; an empty array throws ArrayIndexOutOfBoundsException here,
        // before anything is posted.
        views[0].post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (TextView view : views) {
                        Layout layout = view.getLayout();
                        // A view not yet laid out has no Layout and is skipped, which counts as
                        // not ellipsized.
                        if (layout == null) {
                            continue;
                        }
                        for (int i = 0; i < layout.getLineCount(); i++) {
                            // getEllipsisCount gives how many characters are hidden on that line;
                            // the first line with any ends the scan with true.
                            if (layout.getEllipsisCount(i) > 0) {
                                callBack.onComplete(true);
                                return;
                            }
                        }
                    }
                    callBack.onComplete(false);
                } catch (Exception e) {
                    // Any exception thrown while scanning, such as one from a null view in the
                    // array, is passed to onError instead of a result.
                    callBack.onError(e);
                }
            }
        });
    }
}
