/*
 * Shows logs in an on-screen overlay. The constructor posts the view creation to the UI thread.
 * Each log builds its text on the calling thread, then posts the append and the scroll to the UI
 * thread. The view field is written and read only on the UI thread.
 */
package com.melleria.sdk.log.export;

import android.app.Activity;
import android.graphics.Color;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleria.sdk.log.Exporter;

/**
 * 屏幕日志窗口：在 Activity 左上角叠加一个 width x height 的 TextView，追加每条日志并停在最新一行
 */
public class UIExporter extends Exporter {

    private final Activity mActivity;
    /**
     * Set only inside the UI-thread runnable, and null until that runnable has run.
     */
    private TextView mTextView;

    /**
     * @param touchable true: the window scrolls by touch; false: touches pass through to the game
     */
    public UIExporter(final Activity activity, final int width, final int height, final boolean touchable) {
        mActivity = activity;
        activity.runOnUiThread(() -> {
            TextView textView = new TextView(activity);
            textView.setTextSize(10);
            textView.setTextColor(Color.GREEN);
            // Translucent black, so the screen shows behind the text.
            textView.setBackgroundColor(0x99000000);
            if (touchable) {
                textView.setMovementMethod(new ScrollingMovementMethod());
            }
            activity.addContentView(textView, new ViewGroup.LayoutParams(width, height));
            mTextView = textView;
        });
    }

    @Override
    public void log(int priority, String tag, String[] message, String[] args, long time) {
        final StringBuilder builder = new StringBuilder();
        for (String line : message) {
            builder.append(tag).append(": ").append(line).append('\n');
        }
        mActivity.runOnUiThread(() -> {
            // Posted after the constructor's runnable, so the view is there.
            TextView textView = mTextView;
            textView.append(builder);
            // The layout is null before the first layout pass; the scroll is then skipped for this
            // log.
            Layout layout = textView.getLayout();
            if (layout != null) {
                // Bottom of the last line minus the view height: 500px of text in a 200px view
                // scrolls to 300, and while the text still fits, the negative result is clamped to
                // 0.
                int scroll = layout.getLineTop(textView.getLineCount()) - textView.getHeight();
                textView.scrollTo(0, Math.max(scroll, 0));
            }
        });
    }
}
