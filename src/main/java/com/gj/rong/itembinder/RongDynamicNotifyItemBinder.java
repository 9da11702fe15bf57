/*
 * Binds messages whose content is a CustomDynamicNotifyMessage into rows with an avatar, an
 * optional sent-time label and one line of styled, clickable text. The line joins the commenter's
 * nickname, an action phrase (comment when type is 1, reply otherwise), the emoji-parsed comment
 * text and a reply-detail link. The listener passed to the binder's constructor goes to every
 * holder: tapping the nickname reports the commenter's uid, and tapping the detail link reports
 * the dynamic id, comment id and nickname. The avatar comes from the one IMUserInfo set on the
 * binder, and the time label shows for the first row or when the gap to the previous message
 * exceeds three minutes.
 */
package com.gj.rong.itembinder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.lormedex.feizao.R;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.utils.MessageTimeUtils;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.guojiang.core.image.ImageLoader;
import tv.guojiang.core.util.ResourceUtils;

public class RongDynamicNotifyItemBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    /**
     * One value for all rows; bind reads its avatar field with no null check, so it must be set
     * before any row binds.
     */
    private IMUserInfo userInfo;
    /**
     * Indexed by adapter position to find the previous message for the time label; must match the
     * adapter's item order.
     */
    private List<Message> messages;
    /**
     * Handed to each holder at creation; span clicks call it with no null check.
     */
    private DynamicNotifyListener listener;

    public RongDynamicNotifyItemBinder(DynamicNotifyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        // Safe only because createViewHolder always builds a DynamicNotifyMessageHolder.
        bindMessage((DynamicNotifyMessageHolder) holder, item);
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
    protected DynamicNotifyMessageHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicNotifyMessageHolder(inflater.inflate(R.layout.rong_item_dynamic_notify, parent, false), this.listener);
    }

    protected void bindMessage(@NonNull DynamicNotifyMessageHolder holder, @NonNull Message message) {
        // Pushed on every bind because recycled holders move between positions.
        holder.setMessages(this.messages);
        holder.bind(message,userInfo);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // 回复详情与用户点击的监听器
    public interface DynamicNotifyListener {

        // 回复详情点击
        void onReplyClick(long parentId, long commentId, String nickname);

        // 用户信息点击
        void onUserClick(String userId);
    }

    // 昵称点击样式
    public abstract static class NicknameClickSpan extends ClickableSpan {

        /**
         * Replaces the default link look with the dynamic_nickname color and no underline; both
         * the nickname span and the reply-detail span use it.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResourceUtils.getColor(R.color.dynamic_nickname));
            ds.setUnderlineText(false);
        }
    }

    public static class DynamicNotifyMessageHolder extends RecyclerView.ViewHolder {

        // 头像
        private ImageView avatar;

        // 消息
        private TextView messageText;

        // 时间
        private TextView timeText;

        private List<Message> messages;

        /**
         * The listener is fixed for the holder's lifetime; only the text and message change on
         * rebind.
         */
        public DynamicNotifyMessageHolder(@NonNull View itemView, DynamicNotifyListener listener) {
            super(itemView);
            this.listener = listener;
            this.avatar = itemView.findViewById(R.id.iv_avatar);
            this.messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        // 监听器
        private DynamicNotifyListener listener;

        protected Message message;
        /**
         * 3 * 60 * 1000 = 180000 ms, the threshold passed to MessageTimeUtils.isTimeGapExceeded.
         */
        private final static int GROUP_INTERVAL_MS = 3 * 60 * 1000;

        public void bind(Message message, IMUserInfo userInfo) {
            this.message = message;
            CustomDynamicNotifyMessage customDynamicNotifyMessage = (CustomDynamicNotifyMessage) message.getContent();

            // Empty or null avatar URL: the tag and image are reset so a recycled row doesn't keep
            // the earlier picture.
            if (TextUtils.isEmpty(userInfo.avatar)) {
                this.avatar.setTag(null);
                this.avatar.setImageResource(R.drawable.im_avatar_default);
            } else {

                // im_avatar_default serves as both placeholder and error image, so a failed load
                // still shows the default.
                ImageLoader.getInstance().newRequest().error(R.drawable.im_avatar_default).placeholder(R.drawable.im_avatar_default).load(userInfo.avatar).transform(2).into(avatar.getContext(), avatar);
            }

            showTimeIfNeeded(message);

            // All three values come from the comment object, so the message's extra and comment
            // must be non-null.
            long targetId = customDynamicNotifyMessage.getExtra().comment.dynamicId;
            String userId = customDynamicNotifyMessage.getExtra().comment.uid;
            String nickname = customDynamicNotifyMessage.getExtra().comment.nickname;
            // 动态回复
            String text;
            // Only type 1 uses the comment phrase; every other type, including unknown ones, uses
            // the reply phrase.
            if (customDynamicNotifyMessage.getExtra().type == 1) {
                text = ResourceUtils.getString(R.string.dynamic_other_comment);
            } else {
                text = ResourceUtils.getString(R.string.dynamic_other_reply);
            }
            String replyContent = customDynamicNotifyMessage.getExtra().comment.content;
            String replyDetail = ResourceUtils.getString(R.string.dynamic_other_reply_detail);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            SpannableString spannableString = new SpannableString(nickname);
            // 昵称样式设置
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.dynamic_nickname)), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 昵称点击
            spannableString.setSpan(new NicknameClickSpan() {

                // Captures userId from this bind, so a recycled row reports the uid of the message
                // it shows now.
                @Override
                public void onClick(View widget) {
                    // 点击事件处理
                    listener.onUserClick(userId);
                }
            }, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 动态描述
            SpannableString textSpannableString = new SpannableString(text);
            // The action phrase and the comment text share the a_bg_color_333333 color; only
            // nickname and detail link use dynamic_nickname.
            textSpannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.a_bg_color_333333)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 回复内容
            SpannableString replyContentSpannableString = EmojiParser.parse(replyContent);
            // The parsed text's own length: emoji codes parse to fewer characters.
            replyContentSpannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.a_bg_color_333333)), 0, replyContentSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 回复详情
            SpannableString replyDetailSpannableString = new SpannableString(replyDetail);
            // The detail link gets a color span and, through NicknameClickSpan, the same color
            // again at draw time.
            replyDetailSpannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.dynamic_nickname)), 0, replyDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置回复详情的点击事件
            replyDetailSpannableString.setSpan(new NicknameClickSpan() {
                // commentId is read from the message content when tapped, while targetId and
                // nickname were captured during bind.
                @Override
                public void onClick(View widget) {
                    // 点击事件处理
                    listener.onReplyClick(targetId, customDynamicNotifyMessage.getExtra().comment.commentId,nickname);
                }
            }, 0, replyDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 添加到拼接对象中
            spannableStringBuilder.append(spannableString);
            // Parts are appended in order nickname, phrase, content, detail with no separators
            // added, so any spacing must come from the strings themselves.
            spannableStringBuilder.append(textSpannableString);
            spannableStringBuilder.append(replyContentSpannableString);
            spannableStringBuilder.append(replyDetailSpannableString);

            // Setting the text replaces the previous row's spans, so old click handlers don't
            // survive a rebind.
            messageText.setText(spannableStringBuilder);

            // 使TextView可以点击
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        /**
         * Position 0 always shows the label; otherwise the message at position - 1 is compared.
         * Any exception hides it, e.g. NO_POSITION (-1) leads to get(-2), which throws.
         */
        private void showTimeIfNeeded(Message message) {
            try {
                Message prevMessage = null;
                if (getAdapterPosition() != 0) {
                    prevMessage = messages.get(getAdapterPosition() - 1);
                }

                if (null != prevMessage) {
                    if (MessageTimeUtils.isTimeGapExceeded(message.getSentTime(), prevMessage.getSentTime(), GROUP_INTERVAL_MS)) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(MessageTimeUtils.formatMessageTime(message.getSentTime(), ResourceUtils.getContext()));
                    } else {
                        timeText.setVisibility(View.GONE);
                    }
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(MessageTimeUtils.formatMessageTime(message.getSentTime(), ResourceUtils.getContext()));
                }
            } catch (Exception e) {
                // 隐藏
                timeText.setVisibility(View.GONE);
            }
        }
    }
}
