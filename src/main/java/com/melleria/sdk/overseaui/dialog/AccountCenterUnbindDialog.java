/*
 * Shows the bound accounts as rows, each with an icon, a name and an unbind button. A button click
 * passes that row's bean to the callback set by setCallUnbind. Instances come from createDialog,
 * which returns null for a null or empty list. The item list lives in this object; setItems,
 * addItem and removeItem change it and redraw the panel only while DialogStack reports the dialog
 * as showing. The panel is also drawn when the content view is created.
 */
package com.melleria.sdk.overseaui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleria.base.utils.ResUtil;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.overseaui.base.BaseCommonDialog;
import com.melleria.sdk.overseaui.base.DialogStack;
import com.melleria.sdk.overseaui.bean.AccountCenterUnbindItemBean;
import com.melleria.sdk.utils.SeaResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountCenterUnbindDialog extends BaseCommonDialog {


    private static final String TAG = "AccountCenterUnbindDialog";
    /**
     * Null until initViews runs, so notifyItemChanges does nothing before then.
     */
    private LinearLayout llPanel;

    /**
     * May stay null, in which case unbind clicks only log.
     */
    private OptCallBack<AccountCenterUnbindItemBean> callUnbind;

    /**
     * The items are copied into this list; the list passed in is not kept.
     */
    private final List<AccountCenterUnbindItemBean> items = new ArrayList<>();


    private final Activity mActivity;

    public static AccountCenterUnbindDialog createDialog(Activity activity, List<AccountCenterUnbindItemBean> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        AccountCenterUnbindDialog dialog = new AccountCenterUnbindDialog(activity);
        dialog.setItems(items);
        return dialog;
    }


    public void setCallUnbind(OptCallBack<AccountCenterUnbindItemBean> callUnbind) {
        this.callUnbind = callUnbind;
    }

    private AccountCenterUnbindDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
        // The direction value is ignored; only the view is used.
        setOnCreateSubViewListener((view, direction) -> initViews(view));
        setLayoutRatio(1f, 1f, 1f, 1f);
        setContentView("ltsea_account_center_unbind_dialog", false);
        setCancelable(true);
    }

    private void initViews(View contentView) {

        TextView tvTitle = contentView.findViewById(ResUtil.getResId(mActivity, "id", "lt_tv_title"));
        tvTitle.setText(SeaResUtil.getString("lt_login_common_unbind"));

        llPanel = contentView.findViewById(ResUtil.getResId(mActivity, "id", "lt_ll_account_center_unbind_item_panel"));
        final View btnBack = contentView.findViewById(ResUtil.getResId(mActivity, "id", "lt_btn_back"));
        btnBack.setOnClickListener((v) -> DialogStack.getInstance().pop(mActivity));
        initItemViews();
    }

    private void initItemViews() {
        notifyItemChanges();
    }

    /**
     * Replaces all items. The redraw is skipped when the dialog is not showing, because initViews
     * draws the current list later.
     */
    public void setItems(List<AccountCenterUnbindItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
        if (DialogStack.getInstance().isShow(this, mActivity)) {
            notifyItemChanges();
        }
    }

    public void addItem(AccountCenterUnbindItemBean item, int index) {
        // An index at or beyond the size appends. For example, with size 2 and index 5, the item
        // lands at position 2.
        if (index < items.size()) {
            items.add(index, item);
        } else {
            items.add(item);
        }
        if (DialogStack.getInstance().isShow(this, mActivity)) {
            notifyItemChanges();
        }
    }

    public void removeItem(int index) {
        // An index at or beyond the size leaves the list unchanged, but the panel may still be
        // redrawn.
        if (items.size() > index) {
            items.remove(index);
        }
        if (DialogStack.getInstance().isShow(this, mActivity)) {
            notifyItemChanges();
        }
    }

    private void notifyItemChanges() {
        if (llPanel == null) {
            return;
        }
        // Every change clears the panel and rebuilds all rows in list order.
        llPanel.removeAllViews();
        for (AccountCenterUnbindItemBean item : items) {
            View itemView = getItemView(item);
            llPanel.addView(itemView);
        }
        llPanel.invalidate();
    }

    private View getItemView(final AccountCenterUnbindItemBean item) {
        // Inflated with attachToRoot false, because notifyItemChanges adds the view itself.
        int layoutId = ResUtil.getResId(llPanel.getContext(), "layout", "ltsea_account_center_unbind_item");
        final View itemView = LayoutInflater.from(llPanel.getContext())
                .inflate(layoutId, llPanel, false);
        ImageView accountIconImageView = itemView.findViewById(ResUtil.getResId(llPanel.getContext(), "id", "account_icon"));
        TextView tvAccountName = itemView.findViewById(ResUtil.getResId(llPanel.getContext(), "id", "account_name"));
        TextView tvUnbindButton = itemView.findViewById(ResUtil.getResId(llPanel.getContext(), "id", "unbind_button"));
        if (accountIconImageView != null) {
            accountIconImageView.setImageResource(item.getIconRes());
        }

        if (tvAccountName != null) {
            tvAccountName.setText(item.getItemName());
        }

        if (tvUnbindButton != null) {
            tvUnbindButton.setText(SeaResUtil.getString("lt_login_common_unbind"));
            // The final bean is captured, so each button reports its own row's item.
            final View.OnClickListener unbindAction = (v) -> {
                MLog.d(TAG, String.format(Locale.CHINA, "点击解绑 at %d, %s", item.getChannelType(), item.getItemName()));
                if (callUnbind != null) {
                    callUnbind.onComplete(item);
                }
            };
            tvUnbindButton.setOnClickListener(unbindAction);
        }
        return itemView;
    }
}
