/*
 * Fills account-center list rows with an icon and a name from AccountCenterItemBean. The row whose
 * name equals the localized bind label also shows a right-hand strip of channel icons. Those icons
 * come from the comma-separated bind codes in the user's UserBean. Row views are recycled, and
 * their child views are cached in a ViewHolder stored as the view tag.
 */
package com.melleria.sdk.overseaui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleria.base.constant.ResId;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.overseaui.bean.AccountCenterItemBean;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountCenterListAdapter extends BaseAdapter {

    private List<AccountCenterItemBean> items;
    private int mResource;
    private Activity mActivity;

    private int mIconId;
    private int mNameId;
    private int mRightIconAreaId;

    private float mScale;

    /**
     * Its getBind() string decides which channel icons the bind row shows.
     */
    private UserBean mUserBean;

    public static class ViewHolder {
        public ImageView icon;
        public TextView textView;
        public FrameLayout rightIconArea;
    }

    public AccountCenterListAdapter(Activity activity, UserBean userBean, int listItemLayoutResource, List<AccountCenterItemBean> data) {
        mActivity = activity;
        mUserBean = userBean;
        mResource = listItemLayoutResource;
        items = data;
        // View ids are resolved by name once here and reused for every row.
        mIconId = ResUtil.getResId(mActivity, "id", ResId.id.item_icon);
        mNameId = ResUtil.getResId(mActivity, "id", ResId.id.item_name);
        mRightIconAreaId = ResUtil.getResId(mActivity, "id", "lt_fl_right_icon_area");
        mScale = mActivity.getResources().getDisplayMetrics().density;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //1、定义一个临时View，用于返回数据使用
        View v;
        ViewHolder holder = null;
        //2、convertView是系统不知道哪来的一个View对象
        // 首先判断是否有保存有数据，没有数据则新建一个并且保存数据；
        // 有就直接获取显示。
        if (convertView == null){
            holder = new ViewHolder();
            v = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
            holder.icon = v.findViewById(mIconId);
            holder.textView = v.findViewById(mNameId);
            holder.rightIconArea = v.findViewById(mRightIconAreaId);
            // The holder in the tag lets a recycled row skip the three findViewById lookups.
            v.setTag(holder);
        }else{
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        if (holder != null) {
            if (holder.icon != null &&
                items != null &&
                !items.isEmpty()) {
                holder.icon.setImageResource(items.get(position).getItemIconRes());
            }
            if (holder.textView != null &&
                items != null &&
                !items.isEmpty()) {
                holder.textView.setText(items.get(position).getItemName());
            }

            // Line breaks in the bind label become spaces so it can match the single-line item
            // name. Only the matching row shows channel icons, and every other row hides its right
            // area.
            String bindStr = SeaResUtil.getString("lt_login_common_account_center_bind").replace("\n"," ");
            if (holder.rightIconArea != null) {
                if (items != null) {
                    if (items.get(position).getItemName().equals(bindStr)) {
                        initCanBindChannel(holder.rightIconArea);
                    } else {
                        holder.rightIconArea.setVisibility(View.GONE);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Makes the right area visible, then fills numbered icon slots with one drawable per bind code
     * found in the user's bind string.
     */
    private void initCanBindChannel(View itemView) {
        itemView.setVisibility(View.VISIBLE);
        List<String> bindListStrs = new ArrayList<>();
        // A null or empty bind string leaves the list empty, so no slot is filled.
        if (!TextUtils.isEmpty(mUserBean.getBind())) {
            bindListStrs = Arrays.asList(mUserBean.getBind().split(","));
        }

        List<String> canBindListStrs = new ArrayList<>();
        // Codes are collected in the fixed order 1, 2, 12, 3, 18, whatever their order in the bind
        // string. Any other code is ignored, and a duplicate code is added only once.
        if (bindListStrs.contains("1")) {
            canBindListStrs.add("1");
        }
        if (bindListStrs.contains("2")) {
            canBindListStrs.add("2");
        }

        if (bindListStrs.contains("12")) {
            canBindListStrs.add("12");
        }

        if (bindListStrs.contains("3")) {
            canBindListStrs.add("3");
        }

        if (bindListStrs.contains("18")) {
            canBindListStrs.add("18");
        }


        int canBindSize = canBindListStrs.size();
        // Slots are numbered from 1: the i-th collected code goes to the view lt_iv_right_icon_i.
        // For example, bind "12,2,7" gives ["2","12"], so icon_1 gets the drawable for code 2 and
        // icon_2 the one for code 12, while 7 is dropped.
        for (int i = 1; i <= canBindSize; i++) {
            int viewId = ResUtil.getResId(mActivity, "id", "lt_iv_right_icon_" + i);
            ImageView iconView = itemView.findViewById(viewId);
            // If the layout has fewer slots than codes, the missing slots are skipped.
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                if (canBindListStrs.get(i-1).equals("12")) {
                    iconView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_apple"));
                } else if (canBindListStrs.get(i-1).equals("3")) {
                    iconView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_gc"));
                } else if (canBindListStrs.get(i-1).equals("2")) {
                    iconView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_facebook"));
                } else if (canBindListStrs.get(i-1).equals("1")) {
                    iconView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_google"));
                }else if (canBindListStrs.get(i-1).equals("18")) {
                    iconView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_personalcenter_bind_naver"));
                }
            }
        }

    }
}
