/*
 * Shows a dialog that lists third-party sign-in channels the account can be linked to. The
 * constructor collects plugin names from the given Plug set and configures the close button and
 * size. It registers a sub-view callback before calling setContentView, and that callback sets the
 * title and fills a panel with one row per channel. A row is added only when its channel's plugin
 * name is in that set. Without a caller list, unbound default rows are built; with one, the given
 * beans are filtered and tagged with a plugin name and an icon. Clicking an unbound row passes its
 * plugin name to the SingleCall from setItemClick, while a bound row shows a centred toast naming
 * the channel.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.UIUtil;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.overseaui.bean.BindAccountItemBean;
import com.melleria.sdk.overseaui.view.BindChannelListAdapter;
import com.melleria.sdk.utils.BusinessUtil;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 账号绑定弹框 */
public class AccountBindDialog extends BaseCommonDialog {

  private List<BindAccountItemBean> mList;
  private Activity mActivity;

  /**
   * Bind-state strings; the default rows below set the literal "0", which equals UNBOUND_STATE.
   */
  public static final String BOUND_STATE = "1";
  public static final String UNBOUND_STATE = "0";

  /**
   * Initialised here, so it is empty rather than null when no plugins are passed.
   */
  private Set<String> mLoginMethod = new HashSet<>();

  /**
   * Compared against BindAccountItemBean.getChannel and set as channel names on default rows.
   */
  public static final String FACEBOOK_TEXT = "Facebook";
  public static final String GOOGLE_TEXT = "Google";
  public static final String TWITTER_TEXT = "Twitter";
  public static final String AMAZON_TEXT = "Amazon";
  public static final String NAVER_TEXT = "Naver";

  /**
   * Stays null until setItemClick is called, and clicks on unbound rows then do nothing.
   */
  private SingleCall<Object> mSingleCall;

  public AccountBindDialog(Activity context, Set<Plug> loginWaysSet, List<BindAccountItemBean> bindAccountItemList) {
    super(context);
    mActivity = context;
    mList = bindAccountItemList;
    // A null or empty set leaves mLoginMethod empty, so no row will be shown.
    if (loginWaysSet != null && loginWaysSet.size() > 0) {
      for (Plug plug : loginWaysSet) {
        // Null entries are skipped, and duplicate names collapse because the target is a Set.
        if (plug != null) {
          String name = plug.getPlugName();
          mLoginMethod.add(name);
        }
      }
    }
    setCloseVisible(View.VISIBLE);
    setLayoutRatio(mPortraitWidthRatio, -1, mLandscapeWidthRatio, mLandscapeHeightRatio);
    setOnCreateSubViewListener(new IOnCreateSubViewListener() {
      @Override
      public void setSubViewAction(View view, int orientation) {
        initViewAction(view, orientation);
      }
    });
    setContentView("ltsea_bind_account_dialog", true);
  }

  private void initViewAction(View view, int orientation) {
    if (mActivity == null)
      return;

    // 设置标题
    TextView tvTitle =
        view.findViewById(
            ResUtil.getResId(mActivity, "id", "lt_tv_dialog_title"));
    if (tvTitle != null) {
      // Uses the same string key as AccountCenterItemBean.ItemConstant.VALUE_ID_BIND_ACCOUNT.
      tvTitle.setText(BusinessUtil.replaceAllBlank(SeaResUtil.getString("lt_login_common_account_center_bind")));
    }

    initItem(mActivity, view);
  }

  /**
   * 初始化dialog要显示的Item
   */
  private void initItem(Context context, View view) {
    MLog.d("mLoginMethod:" + mLoginMethod);
    // Each flag is 1 when that plugin name is present and 0 otherwise; with {"GooglePlugin"},
    // showGoogle is 1 and the other four flags are 0.
    int showGoogle = mLoginMethod != null && !mLoginMethod.contains("GooglePlugin") ? 0 : 1;
    int showFacebook = mLoginMethod != null && !mLoginMethod.contains("FacebookPlugin") ? 0 : 1;
    int showTwitter = mLoginMethod != null && !mLoginMethod.contains("TwitterPlugin") ? 0 : 1;
    int showAmazon = mLoginMethod != null && !mLoginMethod.contains("AmazonPlugin") ? 0 : 1;
    int showNaver = mLoginMethod != null && !mLoginMethod.contains("NaverPlugin") ? 0 : 1;

    LinearLayout linearLayout =
        view.findViewById(
            ResUtil.getResId(
                mActivity,
                "id",
                "lt_ll_item_panel"));
    List<BindAccountItemBean> list = new ArrayList<BindAccountItemBean>();
    // Without a caller list, unbound rows are built in the order Facebook, Amazon or Google,
    // Twitter, Naver.
    if (this.mList == null || this.mList.isEmpty()) {
      if (showFacebook != 0) {
        BindAccountItemBean facebook = new BindAccountItemBean();
        facebook.setChannel(FACEBOOK_TEXT);
        facebook.setBind("0");
        facebook.setTag("FacebookPlugin");
        facebook.setIconId(
            ResUtil.getResId(
                mActivity,
                "drawable",
                "lt_personalcenter_bind_facebook"));
        list.add(facebook);
      }
      // In the defaults, Amazon and Google exclude each other: {"AmazonPlugin", "GooglePlugin"}
      // yields only the Amazon row.
      if (showAmazon != 0) {
        BindAccountItemBean amazon = new BindAccountItemBean();
        amazon.setChannel(AMAZON_TEXT);
        amazon.setBind("0");
        amazon.setTag("AmazonPlugin");
        amazon.setIconId(
            ResUtil.getResId(
                mActivity,
                "drawable",
                "lt_personalcenter_bind_google"));
        list.add(amazon);
      } else if (showGoogle != 0) {
        BindAccountItemBean google = new BindAccountItemBean();
        google.setChannel(GOOGLE_TEXT);
        google.setBind("0");
        google.setTag("GooglePlugin");
        google.setIconId(
            ResUtil.getResId(
                mActivity,
                "drawable",
                "lt_personalcenter_bind_google"));
        list.add(google);
      }
      if (showTwitter != 0) {
        BindAccountItemBean twitter = new BindAccountItemBean();
        twitter.setChannel(TWITTER_TEXT);
        twitter.setBind("0");
        twitter.setTag("TwitterPlugin");
        twitter.setIconId(
            ResUtil.getResId(
                mActivity,
                "drawable",
                "lt_personalcenter_bind_twitter"));
        list.add(twitter);
      }
      if (showNaver != 0) {
        BindAccountItemBean naver = new BindAccountItemBean();
        naver.setChannel(NAVER_TEXT);
        naver.setBind("0");
        naver.setTag("NaverPlugin");
        naver.setIconId(
            ResUtil.getResId(
                mActivity,
                "drawable",
                "lt_personalcenter_bind_naver"));
        list.add(naver);
      }

    } else {
      // Caller beans keep their order and bind state but are changed in place by setTag and
      // setIconId. Beans with an unknown channel or an absent plugin are dropped, and here Amazon
      // and Google can both appear.
      for (BindAccountItemBean bean : this.mList) {
        String channel = bean.getChannel();
        if (FACEBOOK_TEXT.equals(channel) && showFacebook != 0) {
          bean.setTag("FacebookPlugin");
          bean.setIconId(
              ResUtil.getResId(
                  mActivity,
                  "drawable",
                  "lt_personalcenter_bind_facebook"));
          list.add(bean);
        } else if (GOOGLE_TEXT.equals(channel) && showGoogle != 0) {
          bean.setTag("GooglePlugin");
          bean.setIconId(
              ResUtil.getResId(
                  mActivity,
                  "drawable",
                  "lt_personalcenter_bind_google"));
          list.add(bean);
        } else if (AMAZON_TEXT.equals(channel) && showAmazon != 0) {
          bean.setTag("AmazonPlugin");
          bean.setIconId(
              ResUtil.getResId(
                  mActivity,
                  "drawable",
                  "lt_personalcenter_bind_google"));
          list.add(bean);
        } else if (TWITTER_TEXT.equals(channel) && showTwitter != 0) {
          bean.setTag("TwitterPlugin");
          bean.setIconId(
              ResUtil.getResId(
                  mActivity,
                  "drawable",
                  "lt_personalcenter_bind_twitter"));
          list.add(bean);
        } else if (NAVER_TEXT.equals(channel) && showNaver != 0) {
          bean.setTag("NaverPlugin");
          bean.setIconId(
              ResUtil.getResId(
                  mActivity,
                  "drawable",
                  "lt_personalcenter_bind_naver"));
          list.add(bean);
        }
      }
    }
    // The adapter only builds the views: each row comes from getView with a null convertView and
    // is added straight to the panel.
    BindChannelListAdapter adapter = new BindChannelListAdapter(mActivity, list);
    for (int i = 0; i < list.size(); i++) {
      View viewItem = adapter.getView(i, null, linearLayout);
      UIUtil.setOnTouchScale(viewItem);
      viewItem.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View viewItem) {
              // The row view itself is handed over, so clickLis can read the tag the row carries.
              clickLis(viewItem);
            }
          });
      linearLayout.addView(viewItem);
    }
  }

  private void clickLis(View view) {
    if (view == null) {
      MLog.e("====== [clickLis] view not found!! =======");
      return;
    }
    MLog.e("====== [clickLis] to bind!! =======");
    BindChannelListAdapter.ViewHolder holder =
        (BindChannelListAdapter.ViewHolder) view.getTag();
    String plugName = holder.tag;
    String channelName = holder.channelName;
    boolean isBind = holder.isBind;
    if (!isBind) {
      // 未绑定
      if (mSingleCall != null) {
        // Receives the plugin tag, for example "TwitterPlugin", not the channel name shown on the
        // row.
        mSingleCall.call(plugName);
      }
    } else {
      // 已绑定
      String msg = SeaResUtil.getString("lt_android_bound_third_msg");
      // Replaces the "XXX" placeholder in the message with the channel name, such as "Facebook".
      Toast toast = Toast.makeText(mActivity, msg.replace("XXX", channelName), Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  /**
   * Replaces any earlier callback and returns this so the call can be chained.
   */
  public AccountBindDialog setItemClick(SingleCall<Object> singleCall) {
    this.mSingleCall = singleCall;
    return this;
  }
}
