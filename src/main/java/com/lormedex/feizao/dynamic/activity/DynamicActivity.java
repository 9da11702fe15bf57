/*
 * Lists one user's moments a page at a time and lets the viewer like them, open them, comment on
 * them, delete their own and publish a new one. initData relies on the new DynamicListPresenter
 * having reached setPresenter, the only place the presenter field is set, before it asks for page
 * 1. Results come back through the ListCallback methods, which edit the moments list that the
 * adapter binds. Load-more asks for page + 1, while the first load and a successful release ask
 * for page 1, which clears the list. VideoPlayerManager plays the video of an attached row and
 * follows the activity's pause, resume and destroy.
 */
package com.lormedex.feizao.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.guojiang.chatapp.dynamic.ui.DynamicItemView;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.dynamic.DynamicListPresenter;
import com.lormedex.feizao.dynamic.VideoPlayerManager;
import com.lormedex.feizao.dynamic.callback.DynamicCallbacks;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicImageBean;
import com.lormedex.feizao.dynamic.model.LikeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's moments ("/chat/DynamicActivity", extras userId and userName), a page at a time:
 * like, comment, delete one's own, publish one's own; a moment's video plays muted while its row
 * is on screen.
 */
public class DynamicActivity extends BaseFragmentActivity implements DynamicCallbacks.ListCallback {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_NAME = "userName";
    /**
     * Request code for the release screen; only this code with RESULT_OK reloads page 1.
     */
    private static final int REQUEST_RELEASE = 108;

    /**
     * Every click handler and lifecycle callback dereferences this field, so it must be set before
     * any of them run.
     */
    private DynamicCallbacks.ReplyCallback presenter;
    /**
     * Rows in display order. The adapter reads positions straight from this list, so every change
     * to it is followed by a notify call.
     */
    private final List<DynamicBean> moments = new ArrayList<>();
    private final MomentAdapter adapter = new MomentAdapter();
    private VideoPlayerManager videoManager;
    private String userId;
    /**
     * Last page answered with a non-null list; load-more asks for the page after it.
     */
    private int page;
    private TextView loadMore;

    public static void start(Context context, String userId, String userName) {
        Intent intent = new Intent(context, DynamicActivity.class)
                .putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_USER_NAME, userName);
        // A context that is not an Activity, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initViews() {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // A missing name shows an empty title until onListLoaded fills it in from the first
        // moment.
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.dynamic_title,
                TextUtils.isEmpty(userName) ? "" : userName));
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadMore = findViewById(R.id.tv_load_more);
        // isMine is false for a null userId, so a page opened without an id hides the release
        // button.
        findViewById(R.id.tv_release).setVisibility(isMine(userId) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        // The presenter's answer to this request arrives in onListLoaded, which moves page
        // forward.
        loadMore.setOnClickListener(v -> presenter.onReplyResult(-999, userId, page + 1));
        findViewById(R.id.tv_release).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ReleaseDynamicActivity.class), REQUEST_RELEASE));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before the first request, so rows attached from its results have a player to
        // use.
        videoManager = VideoPlayerManager.create(this);
        new DynamicListPresenter(this);
        presenter.onReplyResult(-999, userId, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RELEASE && resultCode == RESULT_OK) {
            presenter.onReplyResult(-999, userId, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoManager.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoManager.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        // The player is released first, so no row keeps playing once the presenter is gone.
        videoManager.release();
        presenter.release();
        super.onDestroy();
    }

    /**
     * True only when uid is non-null and equals the signed-in user's id. DynamicDetailActivity
     * also uses it for the follow and delete decisions.
     */
    static boolean isMine(String uid) {
        return uid != null && uid.equals(UserInfoConfig.getInstance().id);
    }

    @Override
    public void setPresenter(DynamicCallbacks.ReplyCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onListLoaded(int page, boolean success, List<DynamicBean> list, String message) {
        // A failed load changes nothing, not even the load-more label, so the button can be tried
        // again.
        if (!success) {
            return;
        }
        // Page 1 replaces the list, and any other page appends to it.
        if (page == 1) {
            moments.clear();
        }
        if (list != null) {
            moments.addAll(list);
            // An empty page 4 still sets page to 4, while a null list leaves page at 3.
            this.page = page;
            if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_USER_NAME)) && !list.isEmpty()) {
                // opened by uid alone: the name comes with the moments
                ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.dynamic_title, list.get(0).nickname));
            }
        }
        adapter.notifyDataSetChanged();
        // A null or empty page marks the end: the label reads no-more and the button is disabled
        // below.
        loadMore.setText(list == null || list.isEmpty() ? R.string.dynamic_no_more : R.string.dynamic_load_more);
        loadMore.setEnabled(list != null && !list.isEmpty());
    }

    @Override
    public void onItemRemoved(long momentId) {
        // Removes only the first moment with that id and then stops. An id that isn't listed
        // changes nothing.
        for (int i = 0; i < moments.size(); i++) {
            if (moments.get(i).id == momentId) {
                moments.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public void onLikeUpdated(LikeResult result) {
        // Unlike removal, this updates every row that has the id, and notifies each one
        // separately.
        for (int i = 0; i < moments.size(); i++) {
            if (moments.get(i).id == result.momentId) {
                moments.get(i).isLike = result.isLike;
                moments.get(i).likeNum = result.likeNum;
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onCountUpdated(@Nullable Long parentId, long replyId) {
    }

    /**
     * Binds moments to item_dynamic rows, whose root view must be a DynamicItemView because of the
     * casts below. It also moves the single video player as rows enter and leave the window.
     */
    private class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A bare anonymous holder, so every bind looks up the row's children by id.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dynamic, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DynamicBean moment = moments.get(position);
            DynamicItemView item = (DynamicItemView) holder.itemView;
            // Stores the bind position on the view, so onViewDetachedFromWindow can compare it
            // with the player's position.
            item.setPosition(position);
            ((TextView) item.findViewById(R.id.tv_nickname)).setText(moment.nickname);
            ((TextView) item.findViewById(R.id.tv_content)).setText(moment.content);
            LinearLayout pictures = item.findViewById(R.id.ll_pics);
            // A recycled row still holds the previous moment's pictures, so they are cleared
            // before one fixed-size ImageView is added for each picture.
            pictures.removeAllViews();
            if (moment.picList != null) {
                int size = getResources().getDimensionPixelSize(R.dimen.dynamic_picture_size);
                for (DynamicImageBean picture : moment.picList) {
                    ImageView view = new ImageView(DynamicActivity.this);
                    pictures.addView(view, new LinearLayout.LayoutParams(size, size));
                    ImageLoader.getInstance().loadImage(DynamicActivity.this, view, picture.imgUrl);
                }
            }
            // The video frame shows only when videoUrl is non-null. The cover is made visible and
            // loaded on every bind, with or without a video.
            item.findViewById(R.id.fl_video).setVisibility(moment.videoUrl == null ? View.GONE : View.VISIBLE);
            ImageView cover = item.findViewById(R.id.iv_video_cover);
            cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(DynamicActivity.this, cover, moment.videoCover);
            TextView like = item.findViewById(R.id.tv_like);
            like.setText(getString(moment.isLike ? R.string.dynamic_liked : R.string.dynamic_like, moment.likeNum));
            // Sends the opposite of the stored like state. The row itself changes only when
            // onLikeUpdated writes the result back.
            like.setOnClickListener(v -> presenter.onLikeResult(moment.id, !moment.isLike));
            TextView comment = item.findViewById(R.id.tv_comment);
            comment.setText(getString(R.string.dynamic_comment, moment.replyNum));
            comment.setOnClickListener(v -> DynamicDetailActivity.start(DynamicActivity.this, moment.id));
            item.setOnClickListener(v -> DynamicDetailActivity.start(DynamicActivity.this, moment.id));
            View delete = item.findViewById(R.id.tv_delete);
            delete.setVisibility(isMine(moment.uid) ? View.VISIBLE : View.GONE);
            // Delete is shown only on the viewer's own moments. The row goes away only when the
            // presenter reports the removal through onItemRemoved.
            delete.setOnClickListener(v -> presenter.onReplyDeleted(moment.id));
        }

        @Override
        public int getItemCount() {
            return moments.size();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            // A holder can be attached after its item was removed; getAdapterPosition then gives
            // NO_POSITION (-1), so the check skips it.
            int position = holder.getAdapterPosition();
            if (position >= 0 && moments.get(position).videoUrl != null) {
                // Each attached row that has a video takes over the one shared player and starts
                // its own video.
                videoManager.attachToItem((DynamicItemView) holder.itemView, holder.itemView.findViewById(R.id.fl_video));
                videoManager.play(moments.get(position).videoUrl, true);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            // Only the row the player is attached to releases it, so a row scrolling off screen
            // doesn't stop another row's video.
            if (videoManager.getPosition() == ((DynamicItemView) holder.itemView).getPosition()) {
                videoManager.release();
            }
        }
    }
}
