// Stand-in for Qiyu's customer-service screen (com.qiyukf.unicorn.ui.activity.ServiceMessageActivity): a
// plain page titled as the app asks (its title bar), with the visitor and the data rows the staff see, the robot when
// one answers first, the language, and the conversation. While it is in front, every message is read.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qiyukf.unicorn.ServiceDesk;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page is built once here and never refreshed, so messages that arrive while it is open are
 * not shown until it is created again, unlike Qiyu's screen, which adds them as they come.
 */
public class ServiceMessageActivity extends Activity {
    public static final String TITLE = "title";
    public static final String SOURCE = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ServiceDesk.options != null && ServiceDesk.options.uiCustomization != null) {
            int orientation = ServiceDesk.options.uiCustomization.screenOrientation;
            setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.setPadding(32, 32, 32, 32);
        String title = getIntent().getStringExtra(TITLE);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        YSFUserInfo visitor = ServiceDesk.visitor;
        if (visitor == null) {
            line(page, "visitor (not signed in)", 14);
        } else {
            line(page, "visitor " + visitor.userId, 14);
            try {
                JSONArray rows = new JSONArray(visitor.data);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    line(page, row.optString("label", row.optString("key")) + ": " + row.optString("value"), 14);
                }
            } catch (Exception e) {
                line(page, "data: " + visitor.data, 14);
            }
        }
        ConsultSource source = (ConsultSource) getIntent().getSerializableExtra(SOURCE);
        if (source != null && source.robotFirst) {
            line(page, "robot " + source.robotId + " answers first (FAQ group " + source.faqGroupId + ")", 14);
        }
        line(page, "language " + ServiceDesk.language, 14);
        for (String message : ServiceDesk.conversation) {
            line(page, message, 16);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceDesk.screenInFront(true);
    }

    @Override
    protected void onPause() {
        ServiceDesk.screenInFront(false);
        super.onPause();
    }

    private void line(LinearLayout page, String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        page.addView(view);
    }
}
