/*
 * Shows the sign-in entry dialog: a guest entry plus one row for each configured third-party login
 * plugin, and reports the chosen entry as a plugin name. The constructor gathers plugin names from
 * the given Plug set and hands view setup to initViewAction through the sub-view callback.
 * initViewAction wires the guest entry, and initItem builds ListItemBeans, turns them into rows
 * with LoginChannelListAdapter and adds them to the item panel. Every tap, guest or row, goes to
 * the single listener given to setItemClick.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.content.Context;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 登录入口弹框
 */
public class LoginEntryDialog extends BaseCommonDialog {

    /**
     * Row labels used as item names as they stand; only the guest text is looked up through
     * SeaResUtil.
     */
    public static final String FACEBOOK_TEXT = "Sign in with Facebook";
    public static final String GOOGLE_TEXT = "Sign in with Google";
    public static final String NAVER_TEXT = "Sign in with Naver";
    public static final String TWITTER_TEXT = "Sign in with Twitter";
    public static final String AMAZON_TEXT = "Sign in with Amazon";

    /**
     * Used to resolve resource ids and to convert dp. If it is null, initViewAction returns with
     * no guest action and no rows.
     */
    private Activity mActivity;
    // 已配置的登录插件名
    private Set<String> mLoginMethod = new HashSet<String>();

    /**
     * Receives "OverseaGuestLoginPlugin" for the guest entry or a row's plugin tag. While it is
     * null, taps do nothing.
     */
    private SingleCall<Object> mSingleCall;

    /**
     * Null plugin sets and null entries are skipped, and duplicate plugin names collapse into one
     * entry of the set.
     */
    public LoginEntryDialog(Activity act, Set<Plug> loginPlguns) {
        super(act);

        this.mActivity = act;
        if (loginPlguns != null && loginPlguns.size() > 0) {
            for (Plug plug : loginPlguns) {
                if (plug != null) {
                    mLoginMethod.add(plug.getPlugName());
                }
            }
        }

        //设置是否显示右上角关闭键按钮
        setCloseVisible(View.VISIBLE);
        // 设置dialog的布局宽高比例
        setLayoutRatio(mPortraitWidthRatio, -1, mLandscapeWidthRatio, mLandscapeHeightRatio);
        // The guest entry and rows are built in this callback, from the view it is given, rather
        // than in the constructor.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {

            @Override
            public void setSubViewAction(View view, int screenType) {
                initViewAction(view, screenType);
            }
        });
        setContentView("ltsea_login_entry_dialog", true);
    }

    /**
     * 初始化游客入口和渠道列表
     *
     * @param view
     * @param screenType
     */
    private void initViewAction(View view, int screenType) {
        if (mActivity == null) {
            return;
        }
        // The guest label and the guest container are looked up separately, and each is used only
        // when present in the layout.
        TextView signGuestTv = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_guest"));
        if (signGuestTv != null) {
            signGuestTv.setText(SeaResUtil.getString("lt_login_common_account_center_guest"));
        }
        View signGuest = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_ll_guest"));
        if (signGuest != null) {
            signGuest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The guest entry reports a fixed plugin name instead of a row tag, so it uses
                    // no ViewHolder.
                    if (mSingleCall != null) {
                        mSingleCall.call("OverseaGuestLoginPlugin");
                    }
                }
            });
        }
        initItem(mActivity, view);
    }


    /**
     * description:渠道item列表初始化
     *
     * @param rootView
     */
    private void initItem(Context context, View rootView) {
        MLog.d("mLoginMethod:" + mLoginMethod);
        //get配置项目
        boolean isGoogleConfig = mLoginMethod == null || mLoginMethod.contains("GooglePlugin");
        boolean isFacebookConfig = mLoginMethod == null || mLoginMethod.contains("FacebookPlugin");
        boolean isTwitterConfig = mLoginMethod == null || mLoginMethod.contains("TwitterPlugin");
        boolean isAmazonConfig = mLoginMethod == null || mLoginMethod.contains("AmazonPlugin");
        boolean isNaverConfig = mLoginMethod == null || mLoginMethod.contains("NaverPlugin");

        //构造itemView
        LinearLayout itemPanel = rootView.findViewById(ResUtil.getResId(mActivity, "id", "lt_ll_item_panel"));
        // Every row is inflated from this one item layout.
        int itemViewId = ResUtil.getResId(mActivity, "layout", "lt_item_image_text_bind_switch_account_new");
        List<ListItemBean> list = new ArrayList<>();
        ListItemBean listItemBean;
        // The order of these checks sets the display order: FacebookPlugin, then AmazonPlugin or
        // GooglePlugin, then TwitterPlugin, then NaverPlugin.
        if (isFacebookConfig) {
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

        // Because of the else-if, AmazonPlugin takes the place of GooglePlugin. With both
        // configured, only the AmazonPlugin row appears.
        if (isAmazonConfig) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(AMAZON_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_amazon"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "black"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_stroke_bg_white_border_gray"));
            listItemBean.setTag("AmazonPlugin");
            list.add(listItemBean);
        } else if (isGoogleConfig) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(GOOGLE_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_google"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "black"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_stroke_bg_white_border_gray"));
            listItemBean.setTag("GooglePlugin");
            list.add(listItemBean);
        }

        if (isTwitterConfig) {
            listItemBean = new ListItemBean();
            listItemBean.setItemName(TWITTER_TEXT);
            listItemBean.setIconId(ResUtil.getResId(mActivity, "drawable", "lt_bind_twitter"));
            listItemBean.setTextColorId(ResUtil.getResId(mActivity, "color", "white"));
            listItemBean.setBackgroundId(ResUtil.getResId(mActivity, "drawable", "lt_bg_twitter_blue_round_corner"));
            listItemBean.setTag("TwitterPlugin");
            list.add(listItemBean);
        }

        if (isNaverConfig) {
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
            // With no configured plugin, the panel stays empty and only the guest entry is
            // offered.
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
     * Returns this so it can be chained after the constructor. Both the guest and row handlers
     * read the listener only when tapped, so it may be set at any point before then.
     */
    public LoginEntryDialog setItemClick(SingleCall<Object> listener) {
        this.mSingleCall = listener;
        return this;
    }
}
