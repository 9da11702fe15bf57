/*
 * Binds chat messages whose content is a CustomDynamicMessage into list rows inflated from
 * item_rong_dynamic_message. The binder keeps the message list and one IMUserInfo given by its
 * setters, and copies both into each holder right before the holder binds, so both setters should
 * be called before rows are bound. The holder fills the title, content or a fallback string, the
 * publish date, an optional sent-time label and an image, and tapping the row opens the user page
 * for the stored user info. The time label shows for the first row, or when the gap to the
 * previous row is over the group interval.
 */
package com.gj.rong.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.ImageDisplayHelper;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.lormedex.feizao.R;
import com.gj.rong.bean.UserPageParams;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.utils.MessageTimeUtils;
import com.gj.rong.utils.UserPageRouter;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.guojiang.core.util.ResourceUtils;

public class DynamicMessageItemBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    /**
     * The list the adapter shows, read by adapter position to find the previous message; its order
     * must match the adapter's items, or the time label compares the wrong pair of messages.
     */
    private List<Message> messages;

    /**
     * Shared by every row and read at tap time by onCardClick, which dereferences it without a
     * null check.
     */
    private IMUserInfo userInfo;

    /**
     * 3 * 60 * 1000 = 180000 ms, passed as the gap threshold to
     * MessageTimeUtils.isTimeGapExceeded.
     */
    private final static int GROUP_INTERVAL_MS = 3 * 60 * 1000;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        // The cast holds because onCreateViewHolder only returns what createViewHolder builds; an
        // override of createViewHolder must keep returning this type.
        bindMessage((DynamicMessageViewHolder) holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    protected DynamicMessageViewHolder createViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new DynamicMessageViewHolder(
                inflater.inflate(R.layout.item_rong_dynamic_message, parent, false));
    }

    protected void bindMessage(
            @NonNull DynamicMessageViewHolder holder, @NonNull Message message) {
        // Holders are recycled across positions, so the current list and user info are pushed on
        // every bind rather than once at creation.
        holder.setMessages(this.messages);
        holder.setUserInfo(this.userInfo);
        holder.bindMessage(message);
    }

    static class DynamicMessageViewHolder extends RecyclerView.ViewHolder {

        // 标题
        TextView title;

        //内容
        TextView content;

        // 日期
        TextView date;

        // 时间
        TextView time;

        // 视频图标
        ImageView videoIcon;

        // 头像
        CornerImageView avatar;

        private List<Message> messages;

        Message message;

        private IMUserInfo userInfo;

        public DynamicMessageViewHolder(View item) {
            super(item);

            title = item.findViewById(R.id.tvTitle);
            content = item.findViewById(R.id.tvContent);
            date = item.findViewById(R.id.tvDate);
            time = item.findViewById(R.id.tvTime);
            videoIcon = item.findViewById(R.id.ivVideo);
            avatar = item.findViewById(R.id.civAvatar);

            // The listener is set once per holder and reads the userInfo field when tapped, so it
            // uses whatever user info the latest bind pushed.
            item.setOnClickListener(this::onCardClick);
        }

        private void onCardClick(View view) {
            // Taps that ResourceUtils.isFastClick reports as too quick are dropped, so repeated
            // taps don't open the page again.
            if (!ResourceUtils.isFastClick()) {
                UserPageParams params = UserPageParams.create(userInfo.uid, userInfo.nickname);
                UserPageRouter.getInstance().open(params);
            }
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public void bindMessage(Message message) {
            this.message = message;
            // The cast assumes this binder is only registered for messages carrying
            // CustomDynamicMessage content; any other content throws ClassCastException.
            CustomDynamicMessage customDynamicMessage = (CustomDynamicMessage) message.getContent();

            if (TextUtils.isEmpty(customDynamicMessage.getExtra().content)) {
                // 判断无内容
                this.content.setText(R.string.dynamic_other_no_content);
            } else {
                this.content.setText(customDynamicMessage.getExtra().content);
            }
            // publishTime is scaled by 1000 to milliseconds; the long literal makes the product a
            // long before formatting.
            this.date.setText(TimeUtils.formatTime(customDynamicMessage.getExtra().publishTime * 1000L, "MM-dd HH:mm"));
            this.title.setText(R.string.dynamic_other_new);
            showTimeIfNeeded(message);

            // Type 2 shows the video icon and loads the video cover into the avatar view when the
            // cover URL is non-empty, otherwise it shows bg_user_default.
            if (customDynamicMessage.getExtra().type == 2) {
                // 是视频
                this.videoIcon.setVisibility(View.VISIBLE);

                if(customDynamicMessage.getExtra().video != null && !TextUtils.isEmpty(customDynamicMessage.getExtra().video.coverUrl)){
                    ImageDisplayHelper.getInstance()
                            .display(avatar.getContext(), avatar, customDynamicMessage.getExtra().video.coverUrl, R.drawable.bg_user_default, R.drawable.bg_user_default);
                } else {
                    // Resets both tag and image so a recycled view shows bg_user_default instead
                    // of the previous row's picture.
                    avatar.setTag(null);
                    avatar.setImageResource(R.drawable.bg_user_default);
                }
            } else {
                this.videoIcon.setVisibility(View.GONE);
                // Unlike the video branch, imageUrl is passed without an empty check; the helper
                // is given bg_user_default as placeholder and error image.
                ImageDisplayHelper.getInstance()
                        .display(avatar.getContext(), avatar, customDynamicMessage.getExtra().imageUrl, R.drawable.bg_user_default, R.drawable.bg_user_default);
            }
        }

        /**
         * Position 0 always shows the label; any other position compares with
         * messages.get(position - 1). Any exception hides the label: a null list, or NO_POSITION
         * (-1), which is not 0 and makes get(-2) throw.
         */
        private void showTimeIfNeeded(Message message) {
            try {
                Message prevMessage = null;
                if (getAdapterPosition() != 0) {
                    prevMessage = messages.get(getAdapterPosition() - 1);
                }

                if (null != prevMessage) {
                    if (MessageTimeUtils.isTimeGapExceeded(message.getSentTime(), prevMessage.getSentTime(), GROUP_INTERVAL_MS)) {
                        time.setVisibility(View.VISIBLE);
                        time.setText(MessageTimeUtils.formatMessageTime(message.getSentTime(), ResourceUtils.getContext()));
                    } else {
                        time.setVisibility(View.GONE);
                    }
                } else {
                    time.setVisibility(View.VISIBLE);
                    time.setText(MessageTimeUtils.formatMessageTime(message.getSentTime(), ResourceUtils.getContext()));
                }
            } catch (Exception e) {
                // 隐藏
                time.setVisibility(View.GONE);
            }
        }

        public void setUserInfo(IMUserInfo userInfo){
            this.userInfo = userInfo;
        }
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
