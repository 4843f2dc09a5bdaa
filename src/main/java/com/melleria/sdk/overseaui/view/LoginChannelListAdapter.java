/*
 * Inflates the caller's row layout for each ListItemBean. The icon view is cached in the
 * ViewHolder. The name view is looked up again by id on every getView call.
 */
package com.melleria.sdk.overseaui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleria.base.constant.ResId;
import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.bean.ListItemBean;

import java.util.List;

/**
 * Adapter for login-channel rows. The icon and the channel name are bound to views; bind state and
 * tag are carried on the ViewHolder.
 */
public class LoginChannelListAdapter extends BaseAdapter {
    private float mTextWeight = 0, mIconWeight = 0;
    private int mIconWidth =0;

    private Context mContext;

    private List<ListItemBean> mListItemBeans;
    private int mResource;
    private int mIconId;
    private int mNameId, mIsBindId;

    private float mScale;

    public static class ViewHolder {
        public ImageView icon;
        public String tag;
        public String channelName;
        public boolean isBind;
    }

    /**
     * Resource ids are resolved by name once and reused for all rows.
     */
    public LoginChannelListAdapter(Context context, int listItemLayoutResource, List<ListItemBean> data) {
        mContext = context;
        mResource = listItemLayoutResource;
        mListItemBeans = data;
        mIconId = ResUtil.getResId(mContext, "id", ResId.id.item_icon);
        mNameId = ResUtil.getResId(mContext, "id", ResId.id.item_name);
        mIsBindId = ResUtil.getResId(mContext, "id", "lt_tv_account_has_bind");
        mScale = mContext.getResources().getDisplayMetrics().density;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return mListItemBeans.size();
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
            // Only the icon view is cached, so a recycled row still needs findViewById for its
            // name.
            holder.icon = v.findViewById(mIconId);
            v.setTag(holder);
        }else{
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // Rows are bound only when the list has items. A missing icon or name view is skipped
        // rather than failing.
        if (mListItemBeans != null && mListItemBeans.size() > 0) {
            if (holder.icon != null) {
                holder.icon.setImageResource(mListItemBeans.get(position).getIconId());
            }
            TextView name = v.findViewById(mNameId);
            if (name != null) {
                name.setText(mListItemBeans.get(position).getItemName());
            }
            // The holder fields are overwritten on each bind, so a recycled view reports the item
            // at its current position.
            holder.channelName = mListItemBeans.get(position).getItemName();
            holder.isBind = mListItemBeans.get(position).isBind();
            holder.tag = mListItemBeans.get(position).getTag();
        }

        return v;
    }

}
