/*
 * Binds a CustomBean row that has two tap areas, one opening the rank screen and one opening a
 * theme-specific web page. Both taps need a logged-in user. Otherwise the user is sent to login
 * when the context is an Activity, or a login tip toast is shown when it is not. The bean's data
 * is not read; binding only attaches the listeners.
 */
package com.lormedex.feizao.home.itembinder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.model.CustomBean;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginState;

import me.drakeet.multitype.ItemViewBinder;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 自定义item
 *
 */
public class CustomViewBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected CustomViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected CustomViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_recommend_custom_theme_9, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindCustom((CustomViewHolder) holder, (CustomBean) item);
    }

    /**
     * Listeners are set again on every bind and capture the item view's context.
     */
    protected void bindCustom(@NonNull CustomViewHolder holder, @NonNull CustomBean item) {
        Context context = holder.itemView.getContext();
        holder.rankLayout.setOnClickListener((v) -> openRank(context, v));
        holder.customLayout.setOnClickListener((v) -> openCustomPage(context, v));
    }

    private static void openRank(Context context, View view) {

        if (!LoginState.getInstance().isLogin) {//检测登录
            // Login needs an Activity to start for a result; for any other context, only a toast
            // is shown.
            if (context instanceof Activity) {
                LoginNavigator.toLogin((Activity) context, Constants.REQUEST_CODE_LOGIN);
            } else {
                ResourceUtils.showToast(R.string.tip_login_title);
            }
            return;
        }

        LoginNavigator.startActivity(context, RankActivity.class, false, null, null);
    }

    private static void openCustomPage(Context context, View view) {

        if (!LoginState.getInstance().isLogin) {//检测登录
            if (context instanceof Activity) {
                LoginNavigator.toLogin((Activity) context, Constants.REQUEST_CODE_LOGIN);
            } else {
                ResourceUtils.showToast(R.string.tip_login_title);
            }
            return;
        }
        // The page URL is built from the theme 9 custom path on the web domain.
        UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.HOME_CUSTOM_THEME_9));
    }

    /**
     * Item View Holder
     *
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rankLayout;
        RelativeLayout customLayout;

        /**
         * Looks up both tap areas once per holder; bindCustom only attaches listeners to them.
         */
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            rankLayout = itemView.findViewById(R.id.rl_rank);
            customLayout = itemView.findViewById(R.id.rl_custom);
        }
    }

}
