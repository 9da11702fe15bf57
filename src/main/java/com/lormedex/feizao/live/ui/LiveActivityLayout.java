/*
 * Shows one swipeable card per live-room activity, using a ViewPager with a page indicator
 * inflated into this RelativeLayout. PK activities get a scores-and-countdown card; other
 * activities get an image, label–value lines and a progress bar. setData hands the list to the
 * adapter, sizes the indicator and keeps aside the activities that carry pair infos, which is the
 * only list updatePairInfo searches. Each update method edits the matching bean in the adapter's
 * list and calls notifyDataSetChanged. getItemPosition then rebuilds only the page whose position
 * tag equals selectedPosition, or every page when setItems is refreshing.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.PKInfoBean;
import com.lormedex.feizao.live.model.PairInfo;
import com.lormedex.feizao.ui.widget.banner.PagerIndicator;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.TimeUtils;
import tv.guojiang.core.util.ResourceUtils;

import com.orhanobut.logger.Logger;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveActivityLayout extends RelativeLayout implements ViewPager.OnPageChangeListener{
    private PagerIndicator indicator;
    private ActivityPagerAdapter adapter;
    /**
     * Beans from the last setData list that have non-empty pairInfos, or null when none do. These
     * are the same objects the adapter holds.
     */
    private List<LiveRoomActivityBean> activityList;

    public LiveActivityLayout(Context context) {
        this(context, null);
    }

    public LiveActivityLayout(Context context,
                              @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_activity, this, true);
        ViewPager viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicators);
        adapter = new ActivityPagerAdapter(context);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Removing before adding keeps this layout registered at most once, since ViewPager keeps
        // its page listeners in a list.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setData(List<LiveRoomActivityBean> activities) {
        // A null list leaves the current pages and activityList untouched, whereas an empty list
        // clears the pages.
        if (activities == null) {
            return;
        }

        // The adapter stores this list object itself, so later updates change the caller's beans
        // in place.
        adapter.setItems(activities);
        indicator.setTotal(adapter.getCount());
        // The indicator shows only with two or more pages; INVISIBLE still keeps its space in the
        // layout.
        if (adapter.getCount() > 1) {
            indicator.setVisibility(VISIBLE);
        }else {
            indicator.setVisibility(INVISIBLE);
        }

        // Rebuilt on every call. It stays null when no bean has pair infos, and updatePairInfo
        // then returns at once.
        activityList = null;
        for (int i = 0; i < activities.size(); i++) {
            LiveRoomActivityBean bean = activities.get(i);
            if (bean.pairInfos != null && bean.pairInfos.size() > 0) {
                if (activityList == null) {
                    activityList = new ArrayList<>();
                }
                activityList.add(bean);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setListener(listener);
    }

    public void clearActivities() {
        // Passing a fresh empty list makes getItemPosition answer POSITION_NONE for every page, so
        // the pager removes them all.
        adapter.setItems(new ArrayList<>());
        indicator.setTotal(0);
        activityList = null;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator on the selected page; the scroll callbacks around this one do
        // nothing.
        indicator.setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void updateActivity(LiveRoomActivityBean info) {
        adapter.updateActivityItem(info);
    }

    /**
     * Rebuilds the pair infos of the matching activity from incoming strings. Labels come from the
     * stored entries by position, and values come from the string at the same index. The incoming
     * list needs at least as many entries as the stored one.
     * A count sent with them moves the card's progress.
     */
    public void updatePairInfo(OnActivityPairInfo pairInfo) {
        if (null == activityList || activityList.size() == 0) {
            return;
        }
        for (int i = 0; i < activityList.size(); i++) {
            LiveRoomActivityBean activityBean = activityList.get(i);
            // The loop does not break, so every stored bean with this id is rebuilt. Each stored
            // activityId must be non-null for equals to be called on it.
            if (activityBean.activityId.equals(pairInfo.getActivityId())) {
                LiveRoomActivityBean bean = new LiveRoomActivityBean();
                bean.activityId = pairInfo.getActivityId();
                Integer count = pairInfo.getActivityPropertyCount();
                // For example, a missing count keeps a stored 7, while a sent 12 replaces it.
                bean.activityPropertyCount = count != null ? count : activityBean.activityPropertyCount;
                bean.pairInfos = new ArrayList<>();
                List<PairInfo> pairInfos1 = activityBean.pairInfos;
                List<String> pairInfos2 = pairInfo.getPairInfos();
                // Bounded by the stored entries. With 3 stored and 4 incoming strings the fourth
                // is ignored; with 2 incoming, get(2) throws IndexOutOfBoundsException.
                for (int j = 0; j < pairInfos1.size(); j++) {
                    PairInfo info = new PairInfo();
                    String value = pairInfos2.get(j);
                    // the third entry carries a prefix telling which label applies
                    if (j==2) {
                        // For example, "-15" gives the surpass_count label with value "15", "*3"
                        // gives surpass_to_list with "3", and "8" gives surpass_to_one_count with
                        // "8". In each prefixed case, substring(1) drops the first character.
                        if (value.contains("-")) {
                            info.name = ResourceUtils.getString(R.string.surpass_count);
                            info.value = value.substring(1);
                        } else if (value.contains("*")) {
                            info.name = ResourceUtils.getString(R.string.surpass_to_list);
                            info.value = value.substring(1);
                        } else {
                            info.name = ResourceUtils.getString(R.string.surpass_to_one_count);
                            info.value = value;
                        }
                    } else {
                        // Every position other than the third keeps the stored label and takes
                        // only the new value.
                        info.name = pairInfos1.get(j).name;
                        info.value = value;
                    }
                    bean.pairInfos.add(info);
                }
                // The new bean holds only activityId, the count and pair infos. It is found with indexOf, so
                // it only matches when LiveRoomActivityBean equality holds for such a partial
                // bean.
                adapter.updatePairInfos(bean);
            }
        }
    }

    public void updatePkInfo(PKInfoBean pkInfo) {
        adapter.updatePkItem(pkInfo);
    }

    private class ActivityPagerAdapter extends PagerAdapter {
        private List<LiveRoomActivityBean> items;
        private Context context;
        private OnItemClickListener listener;
        /**
         * Index of the item changed by the last update, or -1 before any update. It is not reset
         * afterwards, so a later refresh rebuilds that same page again.
         */
        private int selectedPosition = -1;
        /**
         * True while setItems refreshes, so every page is rebuilt for the new list.
         */
        private boolean itemsReplaced = false;

        private ActivityPagerAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * The flag is true only while the synchronous notifyDataSetChanged runs, which is when
         * ViewPager asks getItemPosition about each existing page.
         */
        public void setItems(List<LiveRoomActivityBean> items) {
            this.items = items;
            itemsReplaced = true;
            notifyDataSetChanged();
            itemsReplaced = false;
        }

        // setItems rebuilds every page; otherwise only the page of the last updated item is rebuilt
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (getCount() == 0 || itemsReplaced) {
                return POSITION_NONE;
            }
            // The tag is the Integer position set in instantiateItem. For example, after item 2 is
            // updated, the page tagged 2 is destroyed and re-instantiated with fresh data, while
            // pages 0 and 1 are kept.
            int tag = (int) ((View) object).getTag();
            if (tag == selectedPosition) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The layout is chosen by whether pkInfo is present. Because updatePkItem can set
            // pkInfo later, a normal card can come back as a PK card when its page is rebuilt.
            final LiveRoomActivityBean bean = items.get(position);
            boolean isPKActivity = bean.pkInfo != null;
            View itemView = LayoutInflater.from(context)
                    .inflate(isPKActivity ? R.layout.item_live_activity_2 : R.layout.item_live_activity, container, false);

            container.addView(itemView);
            if (isPKActivity) {
                PKInfoBean pkInfo = bean.pkInfo;
                bindPkInfo(itemView, bean);
                bindPkCountdown(itemView, pkInfo);
            } else {
                bindImage(itemView, bean);
                bindRank(itemView, bean);
                bindProgress(itemView, bean);
            }

            // getItemPosition reads this tag to decide which page to rebuild.
            itemView.setTag(position);
            return itemView;
        }

        private void bindImage(View itemView,
                               final LiveRoomActivityBean bean) {
            ImageView imageView = itemView.findViewById(R.id.iv_image);
            // logo must be non-null. The ".gif" suffix check is case-sensitive and routes to the
            // animated loader.
            if (bean.logo.endsWith(".gif")) {
                ImageLoader.getInstance().loadGif(context, imageView, bean.logo);
            } else {
                ImageLoader.getInstance().loadImage(context, imageView, bean.logo);
            }
            // The listener is read when the page is bound. Pages built before
            // setOnItemClickListener get no click handler until they are rebuilt.
            if (listener != null) {
                imageView.setOnClickListener(v -> notifyImageItemClick(bean, v));
            }
        }

        private void notifyImageItemClick(LiveRoomActivityBean bean,
                                         View view) {
            listener.onItemClick(bean);
        }

        private void bindPkInfo(View itemView,
                                final LiveRoomActivityBean bean) {
            PKInfoBean pkInfo = bean.pkInfo;
            TextView tvWeScore = itemView.findViewById(R.id.tv_we_score);
            TextView tvOthers = itemView.findViewById(R.id.tv_others);
            TextView tvWe = itemView.findViewById(R.id.tv_we);
            TextView tvOthersScore = itemView.findViewById(R.id.tv_others_score);
            ImageView ivWe = itemView.findViewById(R.id.iv_we);
            ImageView ivOthers = itemView.findViewById(R.id.iv_others);

            ImageLoader.getInstance().loadHeadImage(context, ivWe, pkInfo.getFromHeadPic());
            ImageLoader.getInstance().loadHeadImage(context, ivOthers, pkInfo.getToHeadPic());
            tvWeScore.setText(pkInfo.getFromScore());
            tvOthersScore.setText(pkInfo.getToScore());
            tvWe.setText(pkInfo.getFromNickname());
            tvOthers.setText(pkInfo.getToNickname());

            // On PK cards the whole card is clickable, not only an image.
            if (listener != null) {
                itemView.setOnClickListener(v -> notifyPkItemClick(bean, v));
            }
        }

        private void notifyPkItemClick(LiveRoomActivityBean bean,
                                          View view) {
            listener.onItemClick(bean);
        }

        private void bindRank(View itemView, LiveRoomActivityBean bean) {
            TextView rank = itemView.findViewById(R.id.tv_rank);
            if (bean.pairInfos == null || bean.pairInfos.size() == 0) {
                rank.setVisibility(GONE);
            } else {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                for (PairInfo info : bean.pairInfos) {
                    // Each pair becomes a line "name：value" ending in a newline, the last one
                    // included. Either colour falls back to white when it is empty.
                    SpannableString ss1 = SpanUtils.createColorSpan(info.name + "：",
                            TextUtils.isEmpty(bean.pIColorL) ? "#ffffff" : bean.pIColorL);
                    SpannableString ss2 = SpanUtils.createColorSpan(info.value,
                            TextUtils.isEmpty(bean.pIColorR) ? "#ffffff" : bean.pIColorR);
                    stringBuilder.append(ss1).append(ss2).append("\n");
                }
                rank.setVisibility(VISIBLE);
                rank.setText(stringBuilder);
            }
        }

        private void bindProgress(View itemView,
                                         LiveRoomActivityBean bean) {
            ViewGroup progressGroup = itemView.findViewById(R.id.group_progress);
            final int target = bean.targetNum;
            // A target of 0 hides the progress group, which also keeps the modulo below from
            // dividing by zero.
            if (target == 0) {
                progressGroup.setVisibility(GONE);
            } else {
                progressGroup.setVisibility(VISIBLE);
                TextView progressView = itemView.findViewById(R.id.tv_progress);
                ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);
                // For example, a count of 23 with a target of 10 gives 3, shown as "3/10", with a
                // clip level of 0.3 × 10000 = 3000 on ClipDrawable's 0–10000 scale.
                int currentProgress = bean.activityPropertyCount % target;
                progressView.setText(currentProgress + "/" + target);
                // The three colour fields must hold strings that Color.parseColor accepts, or
                // binding throws.
                progressView.setTextColor(Color.parseColor(bean.progressFontColor));

                LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
                Drawable background = drawable.findDrawableByLayerId(android.R.id.background);
                // mutate gives this bar its own background state, so recolouring it does not tint
                // other bars that share the inflated drawable.
                GradientDrawable gd = (GradientDrawable) background.mutate();
                gd.setColor(Color.parseColor(bean.progressBgColor));


                // A new progress layer is built on each bind and replaces the layout's own layer,
                // so it can take the bean's colour and corner radius.
                GradientDrawable progress = new GradientDrawable();
                progress.setCornerRadius(Utils.dip2px(3.5F));
                progress.setColor(Color.parseColor(bean.progressBarColor));

                ClipDrawable progressClip = new ClipDrawable(progress,
                        Gravity.LEFT,
                        ClipDrawable.HORIZONTAL);
                drawable.setDrawableByLayerId(android.R.id.progress, progressClip);
                float percent = (float) currentProgress / target;
                progressClip.setLevel((int) (percent * 10000));
            }
        }

        private void bindPkCountdown(View view,
                                            PKInfoBean bean) {
            TextView textView = view.findViewById(R.id.tv_progress);
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            if (bean.getLeftTime() > 0) {
                // The percent is scaled by 100 for the bar; for example, 0.4 becomes 40.
                progressBar.setProgress((int) (bean.getPercent() * 100.0));
                Long seconds = (long) bean.getLeftTime();
                // counts the remaining seconds down to zero, once per second
                Observable.intervalRange(1, seconds, 0, 1, TimeUnit.SECONDS)
                        .map(aLong -> subtract(seconds, aLong))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                ViewScopeProvider.from(view)))
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                textView.setText(TimeUtils.formatCountdown(aLong));
                            }

                            @Override
                            public void onComplete() {
                                textView.setText("");
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            } else {
                // With no time left, the bean's own text and percent are shown without a timer.
                textView.setText(bean.getProgressText());
                progressBar.setProgress((int) (bean.getPercent() * 100.0));
            }
        }

        /**
         * Declared to throw Exception so it fits the map function's signature.
         */
        private Long subtract(Long seconds, Long aLong) throws Exception {
            return seconds - aLong;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view,
                                        @NonNull Object o) {
            // Each page view is its own key object, as instantiateItem returns the view itself.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container,
                                int position,
                                @NonNull Object object) {
            container.removeView(((View) object));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        private void updateActivityItem(LiveRoomActivityBean info) {
            // The match uses LiveRoomActivityBean.equals, and the result is merged into the stored
            // bean. The count is always copied; a targetNum of -1 keeps the stored target, and
            // null or empty pairInfos keep the stored lines.
            selectedPosition = items.indexOf(info);
            if (selectedPosition == -1) {
                return;
            }

            LiveRoomActivityBean bean = items.get(selectedPosition);
            bean.activityPropertyCount = info.activityPropertyCount;
            if (info.targetNum != -1) {
                bean.targetNum = info.targetNum;
            }
            if(info.pairInfos != null && info.pairInfos.size() !=0) {
                bean.pairInfos = info.pairInfos;
                Logger.d(info.pairInfos);
            }
            notifyDataSetChanged();
        }

        private void updatePairInfos(LiveRoomActivityBean infos) {
            // Unlike updateActivityItem, this copies pairInfos and the count with no checks.
            selectedPosition = items.indexOf(infos);
            if (selectedPosition == -1) {
                return;
            }
            LiveRoomActivityBean bean = items.get(selectedPosition);
            bean.pairInfos = infos.pairInfos;
            bean.activityPropertyCount = infos.activityPropertyCount;
            notifyDataSetChanged();
        }

        public void updatePkItem(PKInfoBean pkInfo) {
            // Matches by activityId and stops at the first hit. pkInfo.getActivityId() must be
            // non-null. Only that page is rebuilt.
            for (int i = 0; i < items.size(); i++) {
                LiveRoomActivityBean bean = items.get(i);
                if (pkInfo.getActivityId().equals(bean.activityId)) {
                    bean.pkInfo = pkInfo;
                    selectedPosition = i;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LiveRoomActivityBean bean);
    }
}
