/*
 * Bottom menu for the live room, built on BasePopup; it binds eight menu entries, three badges,
 * the record container and a placeholder view from its layout. One click listener set by the
 * caller serves all eight entries, and toggle shows or hides the menu at the bottom of the parent.
 * The visibility setters adjust entries and badges, and hiding a badge also clears its AppConfig
 * flag.
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.popup.BasePopup;
import com.gj.basemodule.common.AppConfig;

public class LiveRoomMenu extends BasePopup {

    TextView shareView;
    TextView manageView;
    TextView beautyView;
    TextView reversalView;
    TextView pkView;
    ImageView pkBadge;
    TextView recordScreenView;
    ImageView recordBadge;
    View recordContainer;
    ImageView pushQualityBadge;
    TextView pushQualityView;
    TextView videoChatSettingView;
    View placeHolderView;

    /**
     * Delegates to the two-argument constructor so BasePopup builds contentView from the layout
     * first; only after that can the views be looked up. Each badge starts visible when its
     * AppConfig flag is set.
     */
    public LiveRoomMenu(Activity context) {
        this(context, R.layout.view_live_room_menu);

        shareView = (TextView) contentView.findViewById(R.id.tv_menu_share);
        manageView = (TextView) contentView.findViewById(R.id.tv_menu_manage);
        beautyView = (TextView) contentView.findViewById(R.id.tv_menu_beauty);
        reversalView = (TextView) contentView.findViewById(R.id.tv_menu_reversal);
        pkView = (TextView) contentView.findViewById(R.id.tv_menu_pk);
        pkBadge = contentView.findViewById(R.id.iv_menu_pk_new);
        recordScreenView = contentView.findViewById(R.id.tv_menu_record_screen);
        recordBadge = contentView.findViewById(R.id.iv_menu_record_new);
        recordContainer = contentView.findViewById(R.id.rlRecordContainer);
        pushQualityBadge = contentView.findViewById(R.id.iv_menu_quality);
        pushQualityView = (TextView) contentView.findViewById(R.id.tv_push_quality);
        videoChatSettingView = contentView.findViewById(R.id.tv_video_chat_setting);
        placeHolderView = contentView.findViewById(R.id.vPlaceHolder);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_live_filter);

        if (AppConfig.getInstance().isShowPkPoint) {
            setPkPointVisible(true);
        }
        if (AppConfig.getInstance().isHostShowRecordPoint) setRecordPointVisible(true);
        if (AppConfig.getInstance().isShowPushQualityPoint) setPushQualityPointVisible(true);
    }

    /**
     * Only passes the layout id to BasePopup; the view fields are filled only when the
     * one-argument constructor continues after this call.
     */
    public LiveRoomMenu(Activity context, int id) {
        super(context, id);
    }

    /**
     * The same listener receives clicks from all eight entries, so it has to tell them apart by
     * view id. The badges get no listener.
     */
    public void setOnMenuClickListener(View.OnClickListener listener) {
        shareView.setOnClickListener(listener);
        manageView.setOnClickListener(listener);
        beautyView.setOnClickListener(listener);
        reversalView.setOnClickListener(listener);
        pkView.setOnClickListener(listener);
        recordScreenView.setOnClickListener(listener);
        pushQualityView.setOnClickListener(listener);
        videoChatSettingView.setOnClickListener(listener);
    }

    @Override
    public void toggle(View parent) {
        // When hidden, the menu is shown at the bottom of the parent's window with no offset; when
        // shown, the same call dismisses it, so one button can both open and close the menu.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            onShow();
        } else {
            dismiss();
        }
    }

    private void onShow() {
    }

    public void setBeautyVisible(boolean beautyVisible) {
        if (beautyVisible) {
            beautyView.setVisibility(View.VISIBLE);
        } else {
            beautyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding the PK entry also hides its badge but leaves the AppConfig flag untouched, unlike
     * setPkPointVisible(false).
     */
    public void setPkVisible(boolean visible) {
        if (visible) {
            pkView.setVisibility(View.VISIBLE);
        } else {
            pkView.setVisibility(View.GONE);
            pkBadge.setVisibility(View.GONE);
        }
    }

    /**
     * The placeholder's weight is 2 while the record container shows and 3 while it is gone. The
     * placeholder therefore takes one more share of the row's free space when the record entry
     * disappears.
     */
    public void setRecordVisible(boolean visible) {
        if (visible) {
            recordContainer.setVisibility(View.VISIBLE);
            setPlaceHolderWeight(2);
        } else {
            recordContainer.setVisibility(View.GONE);
            setPlaceHolderWeight(3);
        }
    }

    /**
     * Showing a badge only changes the view. Hiding it also clears the AppConfig flag, so a menu
     * built later does not show it again. The two setters below follow the same rule.
     */
    public void setRecordPointVisible(boolean visible) {
        if (visible) {
            recordBadge.setVisibility(View.VISIBLE);
        } else {
            recordBadge.setVisibility(View.GONE);
            AppConfig.getInstance().updateIsHostRecordPoint(false);
        }
    }

    public void setPkPointVisible(boolean visible) {
        if (visible) {
            pkBadge.setVisibility(View.VISIBLE);
        } else {
            pkBadge.setVisibility(View.GONE);
            AppConfig.getInstance().updateIsPkPoint(false);
        }
    }

    public void setPushQualityPointVisible(boolean visible) {
        if (visible) {
            pushQualityBadge.setVisibility(View.VISIBLE);
        } else {
            pushQualityBadge.setVisibility(View.GONE);
            AppConfig.getInstance().updateIsShowPushQuality(false);
        }
    }

    /**
     * The cast requires the placeholder's parent to be a LinearLayout. Setting the params back
     * makes the new weight take effect.
     */
    private void setPlaceHolderWeight(float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) placeHolderView.getLayoutParams();
        params.weight = weight;
        placeHolderView.setLayoutParams(params);
    }
}
