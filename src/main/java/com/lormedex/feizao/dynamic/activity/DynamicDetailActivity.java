/*
 * Shows one moment's detail and its comments through a DynamicDetailPresenter, which this activity
 * reaches through setPresenter. initData makes the first two presenter calls, and the results come
 * back through the callback methods, which update moment, the comments list and the reply target.
 * Tapping a comment either asks to delete it, when it is the viewer's, or aims the next send at it
 * by setting replyId and replyParentId. onCommentAdded uses these two fields to place the new
 * comment and then resets them.
 */
package com.lormedex.feizao.dynamic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.dynamic.DynamicDetailPresenter;
import com.lormedex.feizao.dynamic.callback.CommentCallback;
import com.lormedex.feizao.dynamic.callback.DynamicCallbacks;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicCommentBean;
import com.lormedex.feizao.dynamic.model.DynamicDetailBean;
import com.lormedex.feizao.dynamic.model.LikeResult;
import com.lormedex.feizao.dynamic.viewbinder.DynamicCommentBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A moment with its comments and their replies: comment, reply to a comment (tap it), delete
 * one's own comment (tap it), follow the author.
 */
public class DynamicDetailActivity extends BaseFragmentActivity
        implements DynamicCallbacks.CommentDetailCallback, CommentCallback {

    public static final String EXTRA_MOMENT_ID = "momentId";

    private DynamicCallbacks.DetailCallback presenter;
    /**
     * Holds top-level comments only. find and the more-comments click cast every item to
     * DynamicCommentBean, so nothing else may be added.
     */
    private final Items comments = new Items();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(comments);
    private long momentId;
    /**
     * Null until onDetailLoaded succeeds. The follow and like clicks check for null; the other
     * callbacks dereference it directly.
     */
    private DynamicDetailBean moment;
    private EditText input;
    /** The comment being replied to and the comment it sits under, 0 for none. */
    private long replyId;
    /**
     * When a top-level comment is the target, replyParentId is that comment itself, so a reply
     * always lands in a top-level comment's secondComments.
     */
    private long replyParentId;

    public static void start(Context context, long momentId) {
        context.startActivity(new Intent(context, DynamicDetailActivity.class).putExtra(EXTRA_MOMENT_ID, momentId));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void initViews() {
        // 0 when the extra is missing.
        momentId = getIntent().getLongExtra(EXTRA_MOMENT_ID, 0);
        input = findViewById(R.id.et_comment);
        // This activity is passed for both of the binder's callback arguments.
        adapter.register(DynamicCommentBean.class, new DynamicCommentBinder(this, this));
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // Sends with whatever replyId holds: 0 for a plain comment, or the comment picked in
        // onCommentSent.
        findViewById(R.id.tv_send).setOnClickListener(v ->
                presenter.onReplied(momentId, replyId, input.getText().toString()));
        findViewById(R.id.tv_follow).setOnClickListener(v -> {
            if (moment != null) {
                presenter.onFollowResult(!moment.isAttention, moment.uid);
            }
        });
        findViewById(R.id.tv_like).setOnClickListener(v -> {
            if (moment != null) {
                presenter.onLikeResult(momentId, !moment.isLike);
            }
        });
        // Passes the last loaded comment's id, or 0 when there is none; initData uses 0 for the
        // first batch.
        findViewById(R.id.tv_more_comments).setOnClickListener(v -> presenter.onLiked(momentId,
                comments.isEmpty() ? 0 : ((DynamicCommentBean) comments.get(comments.size() - 1)).id));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new DynamicDetailPresenter(this);
        presenter.onDeleted(momentId);
        // This call gets 0, the same value as the more-comments click on an empty list.
        presenter.onLiked(momentId, 0);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void setPresenter(DynamicCallbacks.ReplyCallback presenter) {
        // The presenter given here must be a DetailCallback; any other ReplyCallback throws
        // ClassCastException.
        this.presenter = (DynamicCallbacks.DetailCallback) presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onDetailLoaded(boolean success, DynamicDetailBean detail, int code, String errorMessage) {
        // Without a detail the page has nothing to show, so it closes.
        if (!success) {
            finish();
            return;
        }
        moment = detail;
        ((TextView) findViewById(R.id.tv_nickname)).setText(detail.nickname);
        ((TextView) findViewById(R.id.tv_content)).setText(detail.content);
        // The follow button is hidden on the viewer's own moment.
        findViewById(R.id.tv_follow).setVisibility(DynamicActivity.isMine(detail.uid) ? android.view.View.GONE : android.view.View.VISIBLE);
        showFollow();
        showLikes();
    }

    private void showFollow() {
        ((TextView) findViewById(R.id.tv_follow)).setText(moment.isAttention ? R.string.dynamic_followed : R.string.dynamic_follow);
    }

    private void showLikes() {
        ((TextView) findViewById(R.id.tv_like)).setText(getString(moment.isLike ? R.string.dynamic_liked : R.string.dynamic_like, moment.likeNum));
    }

    @Override
    public void onCommentsLoaded(boolean success, long lastId, List<DynamicCommentBean> list) {
        if (!success) {
            return;
        }
        // A lastId of 0 marks a first batch, which replaces the list; any other id appends. addAll
        // needs list to be non-null.
        if (lastId == 0) {
            comments.clear();
        }
        comments.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentAdded(DynamicCommentBean comment) {
        // Unless some comment has id 0, find(0) returns null, so with no reply target the new
        // comment goes to the top. With a target it joins that comment's replies, and replyCount
        // goes up by one.
        DynamicCommentBean parent = find(replyParentId);
        if (parent == null) {
            comments.add(0, comment);
        } else {
            if (parent.secondComments == null) {
                parent.secondComments = new ArrayList<>();
            }
            parent.secondComments.add(comment);
            parent.replyCount++;
        }
        adapter.notifyDataSetChanged();
        input.setText("");
        input.setHint(R.string.dynamic_comment_hint);
        // Clearing both ids ends reply mode, so the next send is a plain comment.
        replyId = replyParentId = 0;
    }

    /**
     * Searches only top-level comments; replies nested in secondComments are never matched.
     */
    private DynamicCommentBean find(long id) {
        for (Object item : comments) {
            if (((DynamicCommentBean) item).id == id) {
                return (DynamicCommentBean) item;
            }
        }
        return null;
    }

    @Override
    public void onRequestFailed(boolean success, String uid) {
        // the presenter tells a follow or unfollow done
        moment.isAttention = !moment.isAttention;
        // The state is flipped locally rather than read from the arguments, so each call must
        // stand for exactly one completed toggle.
        showFollow();
    }

    @Override
    public void onCountUpdated(@Nullable Long parentId, long replyId) {
        // A null parentId means a top-level comment was deleted. Otherwise the reply is looked up
        // in that parent's secondComments and the parent's count drops by one. The loop breaks
        // right after remove, so the for-each never continues over the changed list.
        DynamicCommentBean parent = parentId == null ? null : find(parentId);
        if (parent == null) {
            comments.remove(find(replyId));
        } else {
            for (DynamicCommentBean reply : parent.secondComments) {
                if (reply.id == replyId) {
                    parent.secondComments.remove(reply);
                    parent.replyCount--;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListLoaded(int page, boolean success, List<DynamicBean> list, String message) {
    }

    @Override
    public void onItemRemoved(long momentId) {
        // The moment itself is gone, so its detail page closes.
        finish();
    }

    @Override
    public void onLikeUpdated(LikeResult result) {
        moment.isLike = result.isLike;
        moment.likeNum = result.likeNum;
        showLikes();
    }

    @Override
    public void onCommentClicked(DynamicCommentBean comment) {
        // Every reply of a comment comes with it, so there is no more to show.
    }

    @Override
    public void onCommentSent(long commentId, String uid, String nickname, @Nullable Long parentId) {
        // On the viewer's own comment a confirm dialog asks the presenter to delete it, passing
        // along its parent. On anyone else's comment the comment becomes the reply target instead.
        if (DynamicActivity.isMine(uid)) {
            new AlertDialog.Builder(this).setMessage(R.string.dynamic_delete_comment)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.onReplyDone(commentId, parentId))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            replyId = commentId;
            // Replying to a reply keeps that reply's parent: tapping reply 42 under comment 7 sets
            // replyId to 42 and replyParentId to 7, while tapping comment 7 sets both to 7.
            replyParentId = parentId == null ? commentId : parentId;
            input.setHint(getString(R.string.dynamic_reply_hint, nickname));
        }
    }

    @Override
    public void onUrlClicked(String uid) {
        // Opens that user's moments without a name, so DynamicActivity takes its title from the
        // first moment it loads.
        DynamicActivity.start(this, uid, null);
    }
}
