/*
 * Renders a HomeBanner row as an image carousel. Each holder keeps its own copy of the banner
 * items, and the carousel's image and click callbacks read that copy by position. A click first
 * requires login, then logs an analytics event, then acts on the item type: type 2 asynchronously
 * checks whether the room is live before opening it, and type 1 opens a web page. The pending room
 * request is kept and disposed when the view is recycled.
 */
package com.lormedex.feizao.home.itembinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.home.bean.BannerItem;
import com.lormedex.feizao.home.bean.HomeBanner;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.model.RoomIsPlayingBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.widget.banner.BannerView;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.login.LoginState;
import com.guojiang.base.config.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import me.drakeet.multitype.ItemViewBinder;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 轮播item
 */
public class BannerViewBinder extends ItemViewBinder {
    /**
     * When true, holders inflate item_banner_sound instead of item_banner.
     */
    private boolean useSoundLayout = false;
    /**
     * When true, images load through Glide with 14 dp rounded corners; otherwise the app theme
     * picks the loader.
     */
    private boolean roundCorners;

    public BannerViewBinder(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }
    public BannerViewBinder(boolean roundCorners, boolean useSoundLayout) {
        this.roundCorners = roundCorners;
        this.useSoundLayout = useSoundLayout;
    }

    /**
     * Defaults to square corners and the plain banner layout.
     */
    public BannerViewBinder() {
        this(false);
    }

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates to a protected method, so a subclass can supply its own holder while keeping
        // the binder's flow.
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = useSoundLayout ? inflater.inflate(R.layout.item_banner_sound, parent, false) : inflater.inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view, roundCorners);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindBanner((BannerViewHolder) holder, (HomeBanner) item);
    }

    protected void bindBanner(@NonNull BannerViewHolder holder, @NonNull HomeBanner item) {
        holder.setBanners(item.banners);
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        onViewRecycled((BannerViewHolder) holder);
    }

    /**
     * Besides the base behaviour, cancels any room status request still pending for the recycled
     * holder.
     */
    protected void onViewRecycled(@NonNull BannerViewHolder holder) {
        super.onViewRecycled(holder);
        holder.disposeRequest();
    }

    public interface BannerAutoPlayable {
        /** 是否可以自动轮播 */
        boolean isAutoPlayable();
    }

    /**
     * 轮播viewHolder
     *
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerView bannerView;
        /**
         * Holder-owned copy, refilled by setBanners. The image and click callbacks index into it
         * with the carousel position.
         */
        List<BannerItem> banners = new ArrayList<>();
        /**
         * Holds only the most recent room status request; each new request overwrites it.
         */
        Disposable disposable;

        BannerViewHolder(View itemView, boolean roundCorners) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner_view);
            //适配
            bannerView.setFitItemAdapter((imageView, position) -> {
                BannerItem item = banners.get(position);
                if (roundCorners) {
                    // Any exception from the Glide call is swallowed, and the image view is then
                    // left as it was.
                    try {
                        Glide.with(imageView).load(item.imageUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(ResourceUtils.dp2px(14)))).into(imageView);
                    } catch (Exception ignored) {
                    }
                } else {
                    // Theme type 7 uses Glide with 5 dp corners. Every other theme center-crops
                    // and loads through ImageLoader with a shared corner constant.
                    if (7 != AppConfig.getInstance().themeType) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().loadImage(itemView.getContext(), imageView, item.imageUrl, Constants.COMMON_DISPLAY_IMAGE_CORNER_2);
                    } else {
                        Glide.with(imageView).load(item.imageUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(ResourceUtils.dp2px(5)))).into(imageView);
                    }
                }
            });
            bannerView.setOnItemClickListener(position -> {
                // A user who is not logged in is sent to login, and neither the analytics event
                // nor the banner action runs. The cast requires the item view's context to be an
                // Activity.
                if (!LoginState.getInstance().isLogin) {
                    LoginNavigator.toLogin((Activity) itemView.getContext(), Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                MobclickAgent.onEvent(ResourceUtils.getContext(), "clickbannerInIndex");
                handleBannerAction(banners.get(position));
            });
        }

        public void setBanners(List<BannerItem> banners) {
            this.banners.clear();
            this.banners.addAll(banners);
            // A single banner does not auto-play. An empty list or two or more banners enable
            // auto-play; for example, 3 items give true and 1 item gives false.
            if (this.banners.size() == 1) {
                bannerView.setAutoPlayable(false);
            } else {
                bannerView.setAutoPlayable(true);
            }
            bannerView.setData(this.banners);
        }

        private void handleBannerAction(BannerItem item) {
            // A second tap in quick succession is dropped.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // The type string must parse as an integer: 2 opens a live room, 1 opens a web page,
            // and any other value does nothing.
            int clickType = Integer.parseInt(item.type);
            switch (clickType) {
                case 2: {//直播类型
                    String rid = item.rid;
                    requestRoomStatus(rid);
                    break;
                }
                case 1: {//网页
                    ShareEntity shareEntity = item.getShareEntity();
                    UrlActivity.start(itemView.getContext(), item.linkUrl, false, -1, shareEntity);
                    break;
                }
                default:
                    break;
            }
        }

        private void requestRoomStatus(final String roomId) {
            // An empty or null room id sends no request.
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            LiveRepository.getInstance().checkRoomPlaying(roomId).subscribe(new ApiObserver<RoomIsPlayingBean>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Stored so that onViewRecycled can cancel the request if the view is recycled
                    // before the reply arrives.
                    BannerViewHolder.this.disposable = disposable;
                }

                @Override
                public void onNext(RoomIsPlayingBean bean) {
                    //判断是否在播
                    if (bean.isPlaying) {
                        //判断是否为社交直播
                        if (Utils.isSocialLive(roomId)) {
                            // A live room opens as a social room or a normal room, depending on
                            // its id. If the room is not live, the anchor's one-to-one page opens
                            // using bean.mid.
                            LoginNavigator.toSocialLiveRoom(bannerView.getContext(), roomId, bean.socialType);
                        } else {
                            LoginNavigator.toLiveRoom(bannerView.getContext(), roomId);
                        }
                    } else {
                        //开启ovo
                        OVOOtherActivity.start(bannerView.getContext(), bean.mid);
                    }
                }
            });
        }

        private void disposeRequest() {
            // Null until a room status request has been made.
            if (null != disposable) {
                disposable.dispose();
            }
        }
    }
}
