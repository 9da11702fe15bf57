package com.lormedex.feizao.danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The room's barrages: what one is, and the lanes (channels) they fly across, right to left.
 */
public final class DanmuBase {

    private DanmuBase() {
    }

    /** A barrage: its text and who sent it, from the server's JSON. */
    public static class BaseDanmaku {
        public final JSONObject json;

        public BaseDanmaku(JSONObject json) {
            this.json = json == null ? new JSONObject() : json;
        }

        public String getText() {
            String nickname = json.optString("nickname", json.optString("nickName"));
            return (nickname.isEmpty() ? "" : nickname + "：") + json.optString("msg", json.optString("content"));
        }
    }

    /** A barrage of the room's socket; liveType is the room kind it came from. */
    public static class DanmakuModel extends BaseDanmaku {
        public int liveType;

        public DanmakuModel(JSONObject json) {
            super(json);
            liveType = this.json.optInt("liveType");
        }
    }

    /** An activity's barrage, as the socket sends it. */
    public static class Danmu {
        public String uid;
        public String nickname;
        public String msg;
        public String headPic;
    }

    /**
     * A lane: shows one barrage at a time, flying from the right edge out at the left, with its
     * JSON as the tag a click reads. Tells its sender when it is free again.
     */
    public static class DanmakuChannel extends FrameLayout {

        private static final long DURATION_MS = 6_000;

        private final TextView text;
        private Runnable onFree;
        private boolean busy;
        private Animator animator;

        public DanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setSingleLine();
            text.setVisibility(INVISIBLE);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }

        void setOnFree(Runnable onFree) {
            this.onFree = onFree;
        }

        boolean isBusy() {
            return busy;
        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {
            text.setOnClickListener(listener);
        }

        void show(BaseDanmaku danmaku) {
            busy = true;
            text.setText(danmaku.getText());
            text.setTag(danmaku.json);
            text.setVisibility(VISIBLE);
            text.measure(0, 0);
            float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            animator = ObjectAnimator.ofFloat(text, "translationX", width, -text.getMeasuredWidth());
            animator.setDuration(DURATION_MS);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clear();
                    if (onFree != null) {
                        onFree.run();
                    }
                }
            });
            animator.start();
        }

        void clear() {
            busy = false;
            text.setVisibility(INVISIBLE);
            text.setTag(null);
        }

        void stop() {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
            clear();
        }
    }

    /** A lane of the platform's broadcast barrages. */
    public static class BroadcastDanmakuChannel extends DanmakuChannel {

        public BroadcastDanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
