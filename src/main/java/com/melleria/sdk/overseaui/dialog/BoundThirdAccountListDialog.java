/*
 * Shows a dialog listing the sign-in channels that are both configured as login plugins and
 * already bound to the account, and reports which one the user taps. The constructor gathers
 * plugin names from the given Plug set and keeps the comma-separated bound-channel string. It then
 * hands view setup to initViewAction through the sub-view callback. initItem splits the bound
 * string into mBoundChannelList, builds one ListItemBean per matching channel and turns each into
 * a row with LoginChannelListAdapter. Tapping a row passes that row's plugin tag to the listener
 * given to setItemClick.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.bean.ListItemBean;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.overseaui.view.LoginChannelListAdapter;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 绑定第三方账号列表
 */
public class BoundThirdAccountListDialog extends BaseCommonDialog {

    /**
     * Row labels used as item names as they stand, while the title and tips text come from
     * SeaResUtil.getString.
     */
    public static final String FACEBOOK_TEXT = "Sign in with Facebook";
    public static final String GOOGLE_TEXT = "Sign in with Google";
    public static final String NAVER_TEXT = "Sign in with Naver";
    public static final String TWITTER_TEXT = "Sign in with Twitter";
    public static final String AMAZON_TEXT = "Sign in with Amazon";

    /**
     * Used to resolve every resource id and to convert dp. If it is null, initViewAction returns
     * before building anything.
     */
    private Activity mActivity;
    // 已配置的登录插件名
    private Set<String> mLoginMethod = new HashSet<String>();

    /**
     * Receives the plugin tag of the tapped row. While it is null, taps do nothing.
     */
    private SingleCall<Object> mSingleCall;

    /**
     * Comma-separated codes of the bound channels, for example "2,18". When it is null or empty,
     * mBoundChannelList stays empty and no channel row is shown.
     */
    private String mBind;
    /**
     * Starts empty and is filled from mBind by initItem.
     */
    private List<String> mBoundChannelList;

    /**
     * Null plugin sets and null entries are skipped, and duplicate plugin names collapse into one
     * entry of the set.
     */
    public BoundThirdAccountListDialog(Activity act, Set<Plug> loginPlguns, String bind) {
        super(act);

        this.mActivity = act;
        this.mBind = bind;
        if (loginPlguns != null && loginPlguns.size() > 0) {
            for (Plug plug : loginPlguns) {
                if (plug != null) {
                    mLoginMethod.add(plug.getPlugName());
                }
            }
        }
        mBoundChannelList = new ArrayList<>();
        
        //设置是否显示返回键按钮
        setBackVisible(View.VISIBLE);
        // 设置dialog的布局宽高比例
        setLayoutRatio(mPortraitWidthRatio, -1, mLandscapeWidthRatio, mLandscapeHeightRatio);
        // Title, tips and rows are built in this callback, from the view it is given, rather than
        // in the constructor.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {

            @Override
            public void setSubViewAction(View view, int screenType) {
                initViewAction(view, screenType);
            }
        });
        setContentView("ltsea_bound_third_account_list_dialog", true);
    }

    /**
     * 初始化标题、提示文字和渠道列表
     *
     * @param view
     * @param screenType
     */
    private void initViewAction(View view, int screenType) {
        if (mActivity == null) {
            return;
        }
        // The title and tips are set only when their views exist in the layout, so a layout
        // without them still gets its rows.
        TextView remindTv = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_dialog_title"));
        if (remindTv != null) {
            remindTv.setText(SeaResUtil.getString("lt_android_remind_text"));
        }

        TextView tipsTv = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_dialog_content"));
        if (tipsTv != null) {
            tipsTv.setText(SeaResUtil.getString("lt_guest_login_bound_account_tips"));
        }
        initItem(view);
    }


    /**
     * description:渠道item列表初始化
     */
    private void initItem(View rootView) {
        MLog.d("mLoginMethod:" + mLoginMethod);
        //get配置项目
        boolean isGoogleConfig = mLoginMethod == null || mLoginMethod.contains("GooglePlugin");
        boolean isFacebookConfig = mLoginMethod == null || mLoginMethod.contains("FacebookPlugin");
        boolean isTwitterConfig = mLoginMethod == null || mLoginMethod.contains("TwitterPlugin");
        boolean isAmazonConfig = mLoginMethod == null || mLoginMethod.contains("AmazonPlugin");
        boolean isNaverConfig = mLoginMethod == null || mLoginMethod.contains("NaverPlugin");
        if (!TextUtils.isEmpty(mBind)) {
            // Splitting "2,18" gives "2" and "18". Entries are not trimmed, so "2, 18" yields "
            // 18", which isContainsChannel will not match with "18".
            String[] bindArray = mBind.split(",");
            if (bindArray.length > 0) {
                Collections.addAll(mBoundChannelList, bindArray);
            }
        }

        //构造itemView
        LinearLayout itemPanel = rootView.findViewById(ResUtil.getResId(mActivity, "id", "lt_ll_item_panel"));
        // Every row is inflated from this one item layout.
        int itemViewId = ResUtil.getResId(mActivity, "layout", "lt_item_image_text_bind_switch_account_new");
        List<ListItemBean> list = new ArrayList<>();
        ListItemBean listItemBean;
        // The order of these checks sets the display order: FacebookPlugin, then AmazonPlugin or
        // GooglePlugin, then TwitterPlugin, then NaverPlugin. A row needs both its plugin
        // configured and its code among the bound channels; this row needs "2".
        if (isFacebookConfig && isContainsChannel("2")) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(FACEBOOK_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_facebook"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "white"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_bg_facebook_blue_round_corner"));
            // clickLis sends the row ViewHolder's tag to the listener, and these plugin names are
            // the values set here.
            listItemBean.setTag("FacebookPlugin");
            list.add(listItemBean);
        }

        // Because of the else-if, at most one of AmazonPlugin and GooglePlugin is shown. If
        // AmazonPlugin is configured and "5" is bound, the GooglePlugin row is left out even when
        // "1" is bound.
        if (isAmazonConfig && isContainsChannel("5")) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(AMAZON_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_amazon"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "black"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_stroke_bg_white_border_gray"));
            listItemBean.setTag("AmazonPlugin");
            list.add(listItemBean);
        } else if (isGoogleConfig && isContainsChannel("1")) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(GOOGLE_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_google"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "black"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_stroke_bg_white_border_gray"));
            listItemBean.setTag("GooglePlugin");
            list.add(listItemBean);
        }

        if (isTwitterConfig && isContainsChannel("4")) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(TWITTER_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_twitter"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "white"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_bg_twitter_blue_round_corner"));
            listItemBean.setTag("TwitterPlugin");
            list.add(listItemBean);
        }

        if (isNaverConfig && isContainsChannel("18")) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(NAVER_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_naver"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "white"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_bg_naver_green_round_corner"));
            listItemBean.setTag("NaverPlugin");
            list.add(listItemBean);
        }

        // The adapter is never attached to a list view. It only produces the row views, which are
        // added one by one to the LinearLayout panel.
        LoginChannelListAdapter adapter = new LoginChannelListAdapter(mActivity, itemViewId, list);
        for (int i = 0; i < list.size(); i++) {

            // No recycled view is passed, so each index gets a newly built row.
            View itemView = adapter.getView(i, null, itemPanel);
            UIUtil.setOnTouchScale(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickLis(v);
                }
            });

            // Every row after the first gets a 13dp top margin. Starting from the row's own layout
            // params keeps its width and height.
            if (i > 0) {// 不是第一个
                //设置LinearLayout的属性
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemView.getLayoutParams());
                //设置边距setMargins(int left, int top, int right, int bottom)
                params.setMargins(0, PhoneUtil.dp2px(mActivity, 13), 0, 0);
                //修改后的属性赋给view
                itemView.setLayoutParams(params);
            }
            // When no channel qualifies, the loop adds nothing and the panel stays empty.
            itemPanel.addView(itemView);
        }

    }

    /**
     * 按钮点击事件处理
     *
     * @param view
     */
    private void clickLis(View view) {
        // A null view is logged and ignored.
        if (view == null) {
            MLog.e("====== [clickLis] view not found!! =======");
            return;
        }

        // The row's tag is expected to be the adapter's ViewHolder, which holds the plugin tag of
        // that row.
        LoginChannelListAdapter.ViewHolder item = (LoginChannelListAdapter.ViewHolder) view.getTag();
        String tag = item.tag;
        if (mSingleCall != null) {
            mSingleCall.call(tag);
        }
    }

    /**
     * Returns this so it can be chained after the constructor. The listener is read only when a
     * tap happens, so it may be set at any point before then.
     */
    public BoundThirdAccountListDialog setItemClick(SingleCall<Object> listener) {
        this.mSingleCall = listener;
        return this;
    }

    /**
     * 判断渠道是否包含在已绑定的渠道中
     *
     * @param value 渠道
     * @return 包含返回true, 不包含返回false
     */
    private boolean isContainsChannel(String value) {
        // Linear scan with exact string equality. It returns false when the list is null or empty,
        // so every channel is hidden when nothing is bound.
        if (mBoundChannelList != null && !mBoundChannelList.isEmpty()) {
            for (String item : mBoundChannelList) {
                if (value.equals(item)) {
                    return true;
                }
            }
        }

        return false;
    }
}
