/*
 * Drives a live room's treasure-box widget: a queue of boxes with a count badge, a countdown for
 * the box at the front, drop and open animations, and tap handling that opens the front box
 * through the presenter. Server pushes enter through handleBoxes or resetBoxes. Both order
 * messages by sendTime and fall back to a full reload through the presenter when a message arrives
 * out of order. The queue, boxCount, canOpen and openedBoxes are shared by the push path, the
 * countdown timer and the click callbacks, and updateBoxState or showTopBox redraw the view from
 * them after each change. setAnchorAndRoomId passes the room and anchor ids to the presenter that
 * makes those requests.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.OnLiveRoomBoxBean;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.LogUtils;
import com.gj.basemodule.utils.TimeUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tv.guojiang.core.util.ResourceUtils;

public class LiveBoxLayout extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = "BOX";

    private RelativeLayout boxLayout;

    private ImageView closeView;
    private ImageView openView;

    private TextView timeView;
    private TextView countView;

    private RelativeLayout dropLayout;
    private RelativeLayout openLayout;

    private ImageView open1View;
    private ImageView open2View;
    private ImageView open3View;

    private ImageView drop1View;
    private ImageView drop2View;
    private ImageView drop3View;

    private LiveBoxPresenter presenter;
    private LiveBoxController controller;
    private LiveBoxQueue queue;
    private BoxAnimator animator;

    /**
     * Highest sendTime accepted so far. A push with a smaller positive sendTime triggers
     * resyncBoxes, and a push with sendTime 0 raises it by one. Example: at 100, a push stamped 90
     * resyncs, and one stamped 0 moves it to 101.
     */
    private long lastSendTime;
    /**
     * Count shown on the badge. It follows the server's boxNum rather than the queue size, and it
     * can drop to zero or below, in which case the badge is hidden.
     */
    private int boxCount;
    /**
     * Read once from the boxStyle attribute; it picks both the inflated layout and the fallback
     * box images.
     */
    private boolean socialStyle;

    /**
     * Only one timer exists at a time, because startCountDown cancels the previous one before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    /**
     * 能否可以领取宝箱
     */
    private boolean canOpen;

    /**
     * 已经打开的宝箱
     */
    private HashSet<LiveBoxBean> openedBoxes;

    /**
     * 获取包裹礼物监听
     */
    private OnGetBoxPackageGiftListener onGetBoxPackageGiftListener;

    public LiveBoxLayout(Context context) {
        this(context, null);
    }

    public LiveBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The flag has to be read before inflating, because it decides which layout file is
        // inflated.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveBoxLayout);
        socialStyle = typedArray.getBoolean(R.styleable.LiveBoxLayout_boxStyle, false);
        typedArray.recycle();

        queue = new LiveBoxQueue();
        openedBoxes = new HashSet<>();

        View view;
        if (socialStyle) {
            view = inflate(context, R.layout.layout_live_box_social, this);
        } else {
            view = inflate(context, R.layout.layout_live_box, this);
        }

        closeView = view.findViewById(R.id.iv_box_close);
        openView = view.findViewById(R.id.iv_box_open);

        countView = view.findViewById(R.id.tv_box_count);
        timeView = view.findViewById(R.id.tv_box_show);

        dropLayout = view.findViewById(R.id.animator_drop);
        openLayout = view.findViewById(R.id.animator_open);

        boxLayout = view.findViewById(R.id.rl_box);

        open1View = view.findViewById(R.id.iv_open_1);
        open2View = view.findViewById(R.id.iv_open_2);
        open3View = view.findViewById(R.id.iv_open_3);

        drop1View = view.findViewById(R.id.iv_drop_1);
        drop2View = view.findViewById(R.id.iv_drop_2);
        drop3View = view.findViewById(R.id.iv_drop_3);

        animator = new BoxAnimator(getContext());
        controller = new LiveBoxController(getContext());
        // The cast requires this view to be hosted in a BaseFragmentActivity; any other context
        // throws ClassCastException here.
        presenter = new LiveBoxPresenter((BaseFragmentActivity) context);

        boxLayout.setOnClickListener(this);
        // Starts hidden; handleBoxes makes it visible once a non-empty box list arrives.
        setLayoutVisibility(INVISIBLE);
    }

    /**
     * 显示宝箱
     */
    private void showBoxes() {
        setBoxContainerVisibility(VISIBLE);
        updateCountText();
        LiveBoxBean topBox = queue.peekCurrent();
        showTopBox(topBox);
    }

    /**
     * 处理新加入的宝箱
     */
    public void handleBoxes(OnLiveRoomBoxBean roomBoxBean, boolean openAction) {

        // sendTime早于上次收到的，重新同步
        if (roomBoxBean.sendTime > 0 && roomBoxBean.sendTime < lastSendTime) {
            resyncBoxes();
            return;
        }

        // sendTime 0 is what reloadBoxes and resyncBoxes pass. Raising lastSendTime by one keeps
        // later stamped pushes comparable, and a negative sendTime leaves it unchanged.
        if (roomBoxBean.sendTime == 0) {
            lastSendTime++;
        } else if (roomBoxBean.sendTime > 0) {
            lastSendTime = roomBoxBean.sendTime;
        }

        List<LiveBoxBean> list = roomBoxBean.boxList;
        // An empty list stops here after lastSendTime has already moved, so visibility and count
        // stay as they were.
        if (list == null || list.size() == 0) {
            return;
        }

        setLayoutVisibility(VISIBLE);

        // If the queue was empty, the container stays hidden until the drop animation ends and
        // showBoxes reveals it. Otherwise it stays visible, unless a drop is in progress.
        if (queue.size() == 0) {
            setBoxContainerVisibility(INVISIBLE);
        } else {
            if (!animator.isDropping()) {
                setBoxContainerVisibility(VISIBLE);
            }
        }

        // Example: boxNum 3 with 4 boxes in the list gives boxCount 4. On an open-action sync, if
        // one of those 4 was already opened here, it is removed from the list and the count
        // becomes 3. A plain push with boxNum 2 instead adds 2 to the existing count.
        if (roomBoxBean.sendTime == 0) {
            boxCount = Math.max(roomBoxBean.boxNum, list.size());
        } else if (openAction) {
            boxCount = Math.max(roomBoxBean.boxNum, list.size());
            Iterator<LiveBoxBean> iterator = openedBoxes.iterator();
            while (iterator.hasNext()) {
                LiveBoxBean bean = iterator.next();
                if (list.contains(bean)) {
                    // Removing from the message's own list does not disturb the loop, which
                    // iterates openedBoxes. Matching uses LiveBoxBean.equals.
                    list.remove(bean);
                    boxCount--;
                }
            }
        } else {
            boxCount += roomBoxBean.boxNum;
        }

        // Every box may have been filtered out as already opened, which leaves nothing to enqueue.
        if (list == null || list.size() == 0) {
            return;
        }

        queue.enqueueAll(list);

        // 设置两只宝箱图片
        setBoxImages(list.get(0), true);
        // The first new box (line above) styles the drop and open animation views, while the queue
        // head styles the static closed and open images.
        setBoxImages(queue.peek(), false);

        // Fresh pushes play the drop animation and reveal the boxes when it ends; syncs after a
        // reset or an open show them at once.
        if (!openAction) {
            animator.playDrop(dropLayout, getDropHeight(),
                    drop1View, drop2View, drop3View, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showBoxes();
                        }
                    });
        } else {
            showBoxes();
        }
    }

    /**
     * 获取掉落的高度
     */
    private float getDropHeight() {
        // Uses measured sizes, so the result only means something after layout; before the first
        // measure it equals minus 15dp in pixels.
        return getMeasuredHeight() - closeView.getMeasuredHeight() - Utils.dip2px(15);
    }

    /**
     * 移除宝箱
     */
    void removeBox(LiveBoxBean box) {
        // boxCount falls only when the box really was in the queue, so an unknown box changes
        // nothing and the redraw is skipped.
        boolean result = queue.remove(box);
        if (result) {
            boxCount--;
        }

        if (!result) {
            LogUtils.w(TAG, "该宝箱:" + box.boxId + "不在队列中....");
            return;
        }

        LogUtils.i(TAG, "移除宝箱：" + box.boxId);
        updateBoxState();
    }

    /**
     * 清空队列并重新处理宝箱
     */
    public void resetBoxes(OnLiveRoomBoxBean roomBoxBean) {
        // Same ordering check as handleBoxes: a stale positive sendTime discards this reset and
        // reloads through the presenter instead.
        if (roomBoxBean.sendTime > 0 && roomBoxBean.sendTime < lastSendTime) {
            resyncBoxes();
            return;
        }

        if (roomBoxBean.sendTime == 0) {
            lastSendTime++;
        } else if (roomBoxBean.sendTime > 0) {
            lastSendTime = roomBoxBean.sendTime;
        }

        // The queue and count are emptied but openedBoxes is kept, so the handleBoxes call below
        // can filter out boxes already opened here.
        queue.clear();
        boxCount = 0;
        final List<LiveBoxBean> list = roomBoxBean.boxList;
        if (list != null) {
            // openAction true skips the drop animation. handleBoxes repeats the sendTime step, so
            // with sendTime 0 lastSendTime rises by two (5 becomes 7). A positive sendTime already
            // equals lastSendTime by then and passes the check.
            handleBoxes(roomBoxBean, true);
        }
        // Runs even when the list is null, passing that null on to the controller.
        controller.dismissIfBoxRemoved(list);

        // Redraws from the rebuilt queue; if the queue ended up empty, this hides the whole layout
        // and cancels the countdown.
        updateBoxState();
    }

    /**
     * 更新box状态
     */
    private void updateBoxState() {
        updateCountText();

        // peek sets the closed and open images, and peekCurrent drives the badge and the countdown
        // or receive state.
        if (queue.size() > 0) {
            setBoxImages(queue.peek(), false);
            showTopBox(queue.peekCurrent());
        } else {
            // 移除宝箱
            LogUtils.e(TAG, "宝箱已全部移除");
            animator.stop();
            timeView.setVisibility(GONE);
            closeView.setVisibility(INVISIBLE);
            openView.setVisibility(VISIBLE);
            // Hides the whole widget; the next handleBoxes call that carries boxes makes it
            // visible again.
            setLayoutVisibility(GONE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    private void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    private void setBoxContainerVisibility(int visibility) {
        boxLayout.setVisibility(visibility);
    }

    /**
     * 弹出最近一个宝箱，如果没有就不弹出了
     */
    private void showTopBox(LiveBoxBean topBox) {
        if (topBox == null) {
            return;
        }

        LogUtils.i(TAG, "调整顶部宝箱" + topBox.boxId + "的状态");

        updateCountText();

        // leftTime is in seconds and is turned into milliseconds for the timer, so 90 becomes
        // 90000.
        long leftTime = topBox.leftTime;
        if (leftTime > 0) {
            canOpen = false;
            startCountDown(topBox, leftTime * 1000);
        } else {
            // Clamps zero or negative remaining time to 0, so the box reads as ready.
            topBox.leftTime = 0;

            showReceiveState();
            // While the open animation is running, its end listener shows the open image, so the
            // image is not set early here.
            if (!animator.isPlayingOpen()) {
                setBoxOpenImage(true);
            }
        }
    }

    /**
     * 宝箱倒数倒计时
     */
    private void startCountDown(LiveBoxBean box, long millisInFuture) {
        // Cancelling first keeps a single timer driving timeView and the controller when the top
        // box changes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        final LiveBoxBean bean = box;
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 59999 ms left shows as 59 seconds.
                long millis = millisUntilFinished / 1000;
                if (timeView.getVisibility() != VISIBLE) {
                    timeView.setVisibility(VISIBLE);
                }
                timeView.setText(TimeUtils.formatTime(millis));
                // Setting this on each tick restores the countdown background in case
                // showReceiveState had swapped in the receive background.
                timeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_treasure_box_count_down));
                controller.updateText(TimeUtils.formatTime(millis));
            }

            @Override
            public void onFinish() {
                // Writes back to the captured box, so a later showTopBox on it goes straight to
                // the receive state.
                bean.leftTime = 0;
                controller.updateText("00:00");
                canOpen = true;
                closeView.setVisibility(INVISIBLE);
                showReceiveState();
                animator.playOpen(openLayout, open1View, open2View, open3View, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setBoxOpenImage(true);
                    }
                });
            }
        };

        countDownTimer.start();
        // The closed image stays up while the countdown runs.
        setBoxOpenImage(false);
    }

    /**
     * 设置领取的个数
     */
    private void updateCountText() {
        // The badge reads x followed by the count, for example x3; a count of zero or less hides
        // it.
        if (boxCount <= 0) {
            countView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(String.format("x%d", boxCount));
        }
    }

    /**
     * 宝箱可领取状态
     */
    private void showReceiveState() {
        // Both showTopBox and the timer's onFinish reach here, so canOpen becomes true whichever
        // path finds the box ready.
        canOpen = true;
        timeView.setVisibility(VISIBLE);
        timeView.setText("领取");
        timeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_treasure_box_get));
    }

    /**
     * 设置开和关两张图片的切换
     */
    private void setBoxOpenImage(boolean isOpen) {
        openView.setVisibility(isOpen ? VISIBLE : GONE);
        closeView.setVisibility(isOpen ? INVISIBLE : VISIBLE);
    }

    /**
     * 点击打开宝箱
     */
    @Override
    public void onClick(View v) {
        // Login is checked before anything else; the cast requires the hosting context to be an
        // Activity.
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin((Activity) getContext(), Constants.REQUEST_CODE_LOGIN);
            return;
        }

        // canOpen is set by the countdown or by showTopBox; until then a tap only shows the box
        // details.
        if (canOpen) {

            // 开启宝箱
            final LiveBoxBean box = queue.peek();
            // The front box is captured, so both callbacks act on it even if the queue changes
            // while the request is pending.
            if (box != null) {

                openBox(box, new LiveBoxOpenCallback() {
                    @Override
                    public void onBoxOpened(int prizeType, LiveOpenBoxBean bean) {
                        // Recording the box lets a later open-action sync in handleBoxes drop it
                        // from a server list that still contains it.
                        openedBoxes.add(box);

                        // 宝箱数量减1
                        if (queue.poll() != null) {
                            // poll removes whatever is at the head; the count falls only if the
                            // queue was non-empty.
                            boxCount--;
                        }

                        LogUtils.i(TAG, "刚刚打开了 ： " + box.boxId + " 宝箱，宝箱内容为：" + bean.msg + "，宝箱类型为：" + bean.prizeType
                                + " ~~~ 剩余宝箱：" + queue.size() + " 个");

                        // 显示下一个宝箱
                        LiveBoxBean tmpTopBox = queue.peekCurrent();
                        // Moves the display on to the next box, or hides the widget when none are
                        // left.
                        if (tmpTopBox != null) {
                            setBoxImages(tmpTopBox, false);

                            showTopBox(tmpTopBox);
                        } else {
                            setLayoutVisibility(GONE);
                            LogUtils.w(TAG, "没有宝箱了 ！！！");
                        }

                        controller.showOpenResult(prizeType, bean);

                        // The gift listener fires only when the response's prizeType is 2, after
                        // the result has been shown.
                        if (onGetBoxPackageGiftListener != null && bean.prizeType == 2) {
                            onGetBoxPackageGiftListener.onGetBoxPackageGift();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Failed boxes are recorded too, so later open-action syncs also filter
                        // them out of incoming lists.
                        openedBoxes.add(box);

                        LogUtils.e(TAG, "宝箱 : " + box.boxId + " 领取失败了，errorCode：" + errorCode + ",errorMsg: " + msg);

                        if (errorCode == 201) {//宝箱需要输入口令
                            //弹出口令窗
                            LogUtils.w(TAG, "要先输入口令才可以领取宝箱哦");
                            controller.showBox(box);
                        } else if (errorCode == 114 || errorCode == 240 || errorCode == 241) {
                            //1.提示语；
                            //2.移除宝箱然后更新状态；
                            ResourceUtils.showToast(msg);
                            removeBox(box);
                        } else if (errorCode == 501) {
                            // For 501, local state is dropped and the box list is reloaded through
                            // the presenter.
                            reloadBoxes();
                        } else {
                            ResourceUtils.showToast(msg);
                        }
                    }
                });
            } else {
                // When canOpen is set but the queue is empty, the badge is lowered by one and
                // redrawn; a count at or below zero hides it.
                boxCount--;
                ResourceUtils.showToast(R.string.box_invalid);
                updateCountText();
            }

        } else {
            // With no boxes queued there is nothing to show.
            if (queue.size() == 0) {
                return;
            }
            LiveBoxBean box = queue.peek();
            showNotReady(box);
        }
    }

    /**
     * 重新才拉取宝箱
     */
    private void reloadBoxes() {
        // Uses loadRoomInfo, whereas resyncBoxes uses loadRoomExtraInfo; both feed the same
        // rebuild.
        presenter.loadRoomInfo(new LiveBoxCallback() {
            @Override
            public void onRoomInfo(LiveRoomExtraInfo info) {
                LogUtils.w(TAG, "获取宝箱时 501，重新获取宝箱数量为：" + info.boxList.size());
                // Emptying the queue and calling updateBoxState first hides the widget and cancels
                // the timer. handleBoxes then rebuilds it with sendTime 0, which sets boxCount to
                // the larger of boxNum and the list size, raises lastSendTime by one and replays
                // the drop animation.
                queue.clear();
                updateBoxState();
                handleBoxes(new OnLiveRoomBoxBean(info.boxNum, info.boxList, 0), false);
            }

            @Override
            public void onError(int what, String msg) {
                ResourceUtils.showToast(msg);
            }
        });
    }

    /**
     * 消息顺序错乱时重新获取宝箱数据
     */
    private void resyncBoxes() {
        presenter.loadRoomExtraInfo(new LiveBoxCallback() {
            @Override
            public void onRoomInfo(LiveRoomExtraInfo info) {
                LogUtils.w(TAG, "onNewBox和onBoxExpire收到的顺序和下发顺序反了需要重新获取数据：" + info.boxList.size());
                // Same rebuild as reloadBoxes. openedBoxes is kept, but because openAction is
                // false the fresh list is not filtered against it.
                queue.clear();
                updateBoxState();
                handleBoxes(new OnLiveRoomBoxBean(info.boxNum, info.boxList, 0), false);
            }

            @Override
            public void onError(int what, String msg) {
                ResourceUtils.showToast(msg);
            }
        });
    }

    /**
     * 打开宝箱
     */
    private void openBox(LiveBoxBean box, final LiveBoxOpenCallback callback) {
        LogUtils.d(TAG, "倒计时完成啦 : " + box.boxId + " 准备去领取宝箱（网络操作）");

        // A tap while a request is pending is ignored and neither callback runs for it, so the
        // queue and count change only once.
        if (presenter.isOpening()) {
            return;
        }

        presenter.openBox(box, callback);
    }

    /**
     * 倒计时没有结束，展示宝箱信息
     */
    private void showNotReady(LiveBoxBean box) {
        LogUtils.w(TAG, "还不能领取宝箱：" + box.boxId + " ，正在倒计时 ：" + box.leftTime);
        // Passes the box that is not yet ready to the controller for display.
        controller.showOrUpdateBox(box);
    }

    /**
     * 设置主播和房间id
     */
    public void setAnchorAndRoomId(String roomId, String anchorId) {
        LogUtils.d(TAG, "box -> anchorId : " + roomId);
        LogUtils.d(TAG, "box -> roomId : " + anchorId);
        presenter.setRoomId(roomId);
        presenter.setAnchorId(anchorId);
    }

    public void setOnGetBoxPackageGiftListener(OnGetBoxPackageGiftListener onGetBoxPackageGiftListener) {
        this.onGetBoxPackageGiftListener = onGetBoxPackageGiftListener;
    }

    /**
     * 重置
     */
    public void reset() {
        // Full reset: unlike clearQueue, it also zeroes the count and redraws, which hides the
        // widget and cancels the timer.
        queue.clear();
        boxCount = 0;
        openedBoxes.clear();
        updateBoxState();
    }

    /**
     * 清除队列
     */
    public void clearQueue() {
        // Leaves boxCount, the timer and the views as they are; the next handleBoxes or reset
        // redraws them.
        queue.clear();
        openedBoxes.clear();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the timer and any drop or open animation; the queued data is kept.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (animator != null) {
            animator.stop();
        }
    }

    /**
     * 设置爆炸图和宝箱图
     *
     * @param boxBean     宝箱
     * @param isFirstShow 是否是第一次
     */
    private void setBoxImages(LiveBoxBean boxBean, boolean isFirstShow) {
        // Type codes 1, 5, 6, 7 and 8 each pick their own drawable pair; any other type uses the
        // social set when socialStyle is on, and the default set otherwise. isFirstShow chooses
        // the animation views instead of the static box images.
        if (boxBean == null) {
            return;
        }
        if (boxBean.type == 1) {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx_year, R.drawable.img_open_box_1_year);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx_year, R.drawable.img_open_box_2_year);
            }
        } else if (boxBean.type == 5) {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx_new, R.drawable.img_open_box_new_1);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx_new, R.drawable.img_open_box_new_2);
            }
        } else if (boxBean.type == 6) {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx_love, R.drawable.img_open_box_1_love);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx_love, R.drawable.img_open_box_2_love);
            }
        } else if (boxBean.type == 8) {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx_qixi, R.drawable.img_open_box_1_qixi);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx_qixi, R.drawable.img_open_box_2_qixi);
            }
        } else if (boxBean.type == 7) {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx_zhounian, R.drawable.img_open_box_1_zhounian);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx_zhounian, R.drawable.img_open_box_2_zhounain);
            }
        } else if (socialStyle) {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx_social, R.drawable.img_open_box_1_social);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx_social, R.drawable.img_open_box_2_social);
            }
        } else {
            if (isFirstShow) {
                setAnimatorBackgrounds(R.drawable.bt_live_bx, R.drawable.img_open_box_1);
            } else {
                setBoxBackgrounds(R.drawable.bt_live_bx, R.drawable.img_open_box_2);
            }
        }
    }

    /**
     * 设置顶部宝箱图片
     *
     * @param closeId 关闭的宝箱图片
     * @param openId  打开的宝箱图片
     */
    private void setBoxBackgrounds(int closeId, int openId) {
        openView.setBackgroundResource(openId);
        closeView.setBackgroundResource(closeId);
    }

    /**
     * 设置爆炸的宝箱图片
     *
     * @param closeId 关闭的宝箱图片
     * @param openId  打开的宝箱图片
     */
    private void setAnimatorBackgrounds(int closeId, int openId) {
        // All three drop views share the closed image, and all three open views share the open
        // image.
        drop1View.setBackgroundResource(closeId);
        drop2View.setBackgroundResource(closeId);
        drop3View.setBackgroundResource(closeId);

        open1View.setBackgroundResource(openId);
        open2View.setBackgroundResource(openId);
        open3View.setBackgroundResource(openId);
    }
}
