/*
 * Fills the rows of a bind-account list with a channel icon, the channel name and a status text
 * taken from BindAccountItemBean. Bound rows show the bound email, or a generic bound label, with
 * no side drawable. Unbound rows show a to-bind label with an expand drawable on the right. Each
 * row's ViewHolder also stores the row's tag, channel name and bind flag, so any code that holds
 * the row view can read them through getTag().
 */
package com.melleria.sdk.overseaui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.overseaui.bean.BindAccountItemBean;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.List;

public class BindChannelListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BindAccountItemBean> mListItemBeans;

    public static class ViewHolder {
        public ImageView icon;
        public TextView channelText;
        public TextView bindText;
        public String tag;
        public String channelName;
        public boolean isBind;
    }

    public BindChannelListAdapter(Context context, List<BindAccountItemBean> data) {
        mContext = context;
        mListItemBeans = data;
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
            int layoutId = ResUtil.getResId(mContext, "layout", "ltsea_account_bind_item");
            // The layout and child ids are resolved by name only when a new row is inflated.
            // Recycled rows reuse the holder.
            v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

            int icon_id = ResUtil.getResId(mContext, "id", "channel_icon");
            holder.icon = v.findViewById(icon_id);

            int channel_text_id = ResUtil.getResId(mContext, "id", "channel_name");
            holder.channelText = v.findViewById(channel_text_id);

            int bind_button_id = ResUtil.getResId(mContext, "id", "bind_button");
            holder.bindText = v.findViewById(bind_button_id);

            v.setTag(holder);
        }else{
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }


        // Rows are bound only when the list has items. Otherwise the view is returned as inflated
        // or recycled.
        if (mListItemBeans != null && !mListItemBeans.isEmpty()) {
            holder.icon.setImageResource(mListItemBeans.get(position).getIconId());
            holder.channelText.setText(mListItemBeans.get(position).getChannel());

            // Only the exact string "1" counts as bound. Null or any other value falls through to
            // the unbound branch.
            if ("1".equals(mListItemBeans.get(position).getBind())) {
                holder.isBind = true;
                // Clears the expand drawable that a recycled unbound row may still carry.
                holder.bindText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The bound email takes precedence and the generic bound label is used only when
                // the email is empty.
                if (!TextUtils.isEmpty(mListItemBeans.get(position).getEmail())) {
                    holder.bindText.setText(mListItemBeans.get(position).getEmail());
                } else {
                    String bindStr = SeaResUtil.getString("lt_common_account_bound");
                    holder.bindText.setText(bindStr);
                }
            } else {
                holder.isBind = false;
                String bindStr = SeaResUtil.getString("lt_common_to_bind");
                holder.bindText.setText(bindStr);
                // The expand drawable goes in the right slot (left, top, right, bottom order).
                holder.bindText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mContext.getDrawable(ResUtil.getResId(mContext, "drawable", "lt_bind_account_expand")), null);
            }
            // These are refreshed on every bind, so a recycled holder always describes its current
            // position.
            holder.tag = mListItemBeans.get(position).getTag();
            holder.channelName = mListItemBeans.get(position).getChannel();
        }

        return v;
    }
}
