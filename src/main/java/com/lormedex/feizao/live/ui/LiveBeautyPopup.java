/*
 * Bottom popup for live camera beauty settings with three panels: four seek bars for beauty
 * levels, a horizontal filter list, and a horizontal effect list loaded from LiveRepository. The
 * constructor binds the views, restores the slider and filter state from UserInfoConfig, opens the
 * beauty panel and starts the effect request. Slider moves, filter picks and effect picks all go
 * to the one BeautyListener set through setListener. onTabClick switches between the panels and
 * redraws the three tabs.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.live.ui.adapter.LiveBeautyEffectAdapter;
import com.lormedex.feizao.live.ui.adapter.LiveFilterAdapter;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

public class LiveBeautyPopup extends PopupWindow {
    /**
     * One value per seek bar, passed as the type argument of BeautyListener.onBeautyLevelChanged
     * so the receiver can tell which level moved.
     */
    public final static int TYPE_WHITE = 1;
    public final static int TYPE_BEAUTY = 2;
    public final static int TYPE_BIG_EYE = 3;
    public final static int TYPE_FACE = 4;

    private Context context;
    View contentView;
    SeekBar seekBarBigEye, seekBarFace, seekBarBeauty, seekBarWhite;
    RelativeLayout beautyLayout;
    RecyclerView filterList;
    RecyclerView effectList;
    TextView beautyTab;
    TextView filterTab;
    TextView effectTab;
    ViewGroup professionGroup;
    private BeautyListener listener;
    private LiveFilterAdapter filterAdapter;
    private LiveBeautyEffectAdapter effectAdapter;
    /**
     * Holds the last effect list returned by the repository. It stays null until a request
     * succeeds, and onTabClick checks for that null to request again.
     */
    private List<LiveBeautyEffect> effects;
    private LiveRepository dataSource;

    /**
     * isYunxin decides whether the profession group is shown. The seek bar listeners are attached
     * before the stored levels are applied, yet nothing is reported at that point: listener is
     * still null during construction, and onProgressChanged returns early on null.
     */
    public LiveBeautyPopup(Context context, boolean isYunxin) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_tencent_beauty, null);
        dataSource = LiveRepository.getInstance();
        setContentView(contentView);

        seekBarBigEye = contentView.findViewById(R.id.seek_bar_big_eye);
        seekBarFace = contentView.findViewById(R.id.seek_bar_face);
        seekBarBeauty = contentView.findViewById(R.id.seek_bar_beauty);
        seekBarWhite = contentView.findViewById(R.id.seek_bar_white);
        beautyLayout = contentView.findViewById(R.id.ry_beauty);
        filterList = contentView.findViewById(R.id.rv_filter);
        effectList = contentView.findViewById(R.id.rv_effect);
        beautyTab = contentView.findViewById(com.didazb.tv.R.id.tv_menu_beauty);
        filterTab = contentView.findViewById(R.id.tv_menu_filter);
        effectTab = contentView.findViewById(R.id.tv_menu_effect);
        professionGroup = contentView.findViewById(R.id.group_profession);

        beautyTab.setOnClickListener(this::onTabClick);
        filterTab.setOnClickListener(this::onTabClick);
        effectTab.setOnClickListener(this::onTabClick);
        seekBarWhite.setOnSeekBarChangeListener(seekBarListener);
        seekBarBeauty.setOnSeekBarChangeListener(seekBarListener);
        seekBarBigEye.setOnSeekBarChangeListener(seekBarListener);
        seekBarFace.setOnSeekBarChangeListener(seekBarListener);
        seekBarWhite.setProgress(UserInfoConfig.getInstance().txWhiteLevel);
        seekBarBeauty.setProgress(UserInfoConfig.getInstance().txBeautyLevel);
        // The big eye and face levels are cast to int, dropping any fraction, because SeekBar
        // progress is an int.
        seekBarBigEye.setProgress((int) UserInfoConfig.getInstance().txBigEyeLevel);
        seekBarFace.setProgress((int) UserInfoConfig.getInstance().txFaceLevel);

        professionGroup.setVisibility(isYunxin ? View.VISIBLE : View.GONE);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        setFocusable(true);
        //设置PopupWindow可触摸区域之外广播
        setOutsideTouchable(true);
        //设置PopupWindow可触摸
        setTouchable(true);
        setAnimationStyle(com.didazb.tv.R.style.popwindow_live_filter);
        //默认显示美颜视图
        onTabClick(beautyTab);

        initFilterList();
        initEffectList();
    }

    /**
     * Lays the filters out in one horizontal row and marks the filter stored in UserInfoConfig as
     * selected, so reopening the popup shows the current choice.
     */
    private void initFilterList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new LiveFilterAdapter(context);
        filterAdapter.setOnFilterSelectedListener(this::onFilterSelected);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setSelectedFilter(UserInfoConfig.getInstance().txFilter);
    }

    /**
     * Passes the chosen filter bitmap straight to the BeautyListener; the popup keeps no reference
     * to it.
     */
    private void onFilterSelected(Bitmap bitmap) {
        listener.onFilterSelected(bitmap);
    }

    private void initEffectList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(layoutManager);
        effectAdapter = new LiveBeautyEffectAdapter(context);
        effectAdapter.setOnEffectSelectedListener(this::onEffectSelected);
        effectList.setAdapter(effectAdapter);
        loadEffects();
    }

    /**
     * The adapter position is dropped; only the effect path reaches the BeautyListener.
     */
    private void onEffectSelected(String path, int position) {
        listener.onEffectSelected(path);
    }

    /**
     * Requests the effect list and fills the adapter on success. The context must be a
     * BaseFragmentActivity, since it is cast to one to tie the subscription to that activity's
     * lifecycle. AutoDispose disposes the subscription at ON_DESTROY, so a late reply is not
     * delivered to a destroyed screen.
     */
    private void loadEffects() {
        dataSource.getBeautyEffects()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveBeautyEffect>>() {

                    @Override
                    public void onSuccess(List<LiveBeautyEffect> data) {
                        // Storing the list marks the effects as loaded, so later effect tab clicks
                        // skip the request.
                        effects = data;
                        effectAdapter.setData(data);
                    }
                });
    }


    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it is already set
     * when the constructor attaches it to the four seek bars.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(LiveBeautyPopup.this.listener == null){
                return;
            }
            int id = seekBar.getId();
            if (id == R.id.seek_bar_beauty) {
                LiveBeautyPopup.this.listener.onBeautyLevelChanged(TYPE_BEAUTY, progress);
            } else if (id == R.id.seek_bar_white) {
                LiveBeautyPopup.this.listener.onBeautyLevelChanged(TYPE_WHITE, progress);
            } else if (id == R.id.seek_bar_big_eye) {
                LiveBeautyPopup.this.listener.onBeautyLevelChanged(TYPE_BIG_EYE, progress);
            } else if (id == R.id.seek_bar_face) {
                LiveBeautyPopup.this.listener.onBeautyLevelChanged(TYPE_FACE,progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public interface BeautyListener {
        void onBeautyLevelChanged(int type, int level);

        void onFilterSelected(Bitmap bitmap);

        void onEffectSelected(String path);
    }

    /**
     * Each branch shows its panel, lets highlightTab reset all three tabs, and then gives the
     * chosen tab its pressed icon. That icon must be set after highlightTab, which would otherwise
     * overwrite it with the normal one. Views with other ids change nothing.
     */
    public void onTabClick(View v) {
        int id = v.getId();
        if (id == com.didazb.tv.R.id.tv_menu_beauty) {
            showPanel(beautyLayout);
            highlightTab(beautyTab);
            Drawable drawable = contentView.getResources().getDrawable(R.drawable.btn_beautyiv_pre);
            // setCompoundDrawables draws a drawable within its bounds, so the bounds are first set
            // to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            beautyTab.setCompoundDrawables(drawable, null, null, null);
        } else if (id == R.id.tv_menu_filter) {
            showPanel(filterList);
            highlightTab(filterTab);
            Drawable drawable = contentView.getResources().getDrawable(R.drawable.btn_filter_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            filterTab.setCompoundDrawables(drawable, null, null, null);
        } else if (id == R.id.tv_menu_effect) {
            showPanel(effectList);
            highlightTab(effectTab);
            Drawable drawable = contentView.getResources().getDrawable(R.drawable.btn_effect_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            effectTab.setCompoundDrawables(drawable, null, null, null);
            // Repeats the effect request when the effect panel opens and no list has arrived yet,
            // for example when the first request failed.
            if(effects == null){
                loadEffects();
            }
        }
    }

    /**
     * Hides all three panels and then shows the one passed in, so exactly one is visible after
     * each call.
     */
    private void showPanel(View panel) {
        beautyLayout.setVisibility(View.GONE);
        effectList.setVisibility(View.GONE);
        filterList.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Gives every tab the same plain text color and normal icon, then gives the passed tab the
     * highlight color; onTabClick adds the pressed icon afterwards.
     */
    private void highlightTab(TextView tab) {
        beautyTab.setTextColor(Color.parseColor("#f9f9f9"));
        effectTab.setTextColor(Color.parseColor("#f9f9f9"));
        filterTab.setTextColor(Color.parseColor("#f9f9f9"));
        tab.setTextColor(Color.parseColor("#ff79b4"));
        Drawable drawable = contentView.getResources().getDrawable(R.drawable.btn_beautyiv_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        beautyTab.setCompoundDrawables(drawable, null, null, null);
        drawable = contentView.getResources().getDrawable(R.drawable.btn_filter_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        filterTab.setCompoundDrawables(drawable, null, null, null);
        drawable = contentView.getResources().getDrawable(R.drawable.btn_effect_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        effectTab.setCompoundDrawables(drawable, null, null, null);
    }
}
