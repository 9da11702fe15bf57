/*
 * Bottom management popup offering a title action, a ban action and cancel. The caller sets the
 * ban label with setBanText, the title row's visibility with setTitleVisible or updateVisibility,
 * and a click listener. onClick dismisses the popup and forwards only title and ban clicks.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.gj.basemodule.common.AppConfig;

public class ManageDialog extends PopupWindow implements View.OnClickListener {
    private TextView titleView;
    private View divider;
    private TextView banView;
    private View.OnClickListener clickListener;

    public ManageDialog(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_live_manage, null);

        titleView = v.findViewById(R.id.dialog_tv_ti);
        divider = v.findViewById(R.id.dialog_line_1);
        banView = v.findViewById(R.id.dialog_tv_banned);
        titleView.setOnClickListener(this);
        banView.setOnClickListener(this);
        v.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);
        setContentView(v);
        // Transparent background, so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_live_filter);
    }

    public void setBanText(boolean isManager) {
        if (!isManager) {
            // banTime is divided by 3600 to show hours; for example, a banTime of 7200 produces 2
            // in the label.
            banView.setText("禁言" + AppConfig.getInstance().banTime / 3600 + "小时");
        } else {
            banView.setText("取消禁言");
        }
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * The title row and its divider show when role is "2", "6" or "7", or when titleVisible is
     * true. Any other role, null included, hides both unless titleVisible is set.
     */
    public void updateVisibility(String role, boolean titleVisible) {
        if ("2".equals(role) || "6".equals(role) || "7".equals(role) || titleVisible) {
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before forwarding, so the listener runs with the popup already closed. With a
        // null listener the click only dismisses.
        if(id == R.id.dialog_tv_ti || id == R.id.dialog_tv_banned){
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }else if(id == R.id.dialog_tv_cancel){
            dismiss();
        }
    }
}
