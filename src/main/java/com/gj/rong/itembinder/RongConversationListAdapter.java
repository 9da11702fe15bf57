package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.utils.FormatUtils;
import com.lormedex.feizao.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.ImageSpanUtils;
import com.gj.rong.utils.MessageContentUtils;
import com.gj.rong.utils.MessageTimeUtils;
import com.gj.rong.utils.RichTextUtils;
import com.gj.rong.utils.TextImageGetter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.guojiang.core.image.ImageLoader;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Adapter for the conversation list. It holds at most one list of models and only ever creates
 * ConversationViewHolder rows, so the cast in onBindViewHolder always holds.
 */
public class RongConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static class ConversationViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        TextView nickname;

        TextView content;

        TextView time;

        TextView unreadCount;

        TextView level;

        LinearLayout nameLayout;

        ConversationViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            unreadCount = (TextView) itemView.findViewById(R.id.tv_unread_count);
            level = (TextView) itemView.findViewById(R.id.tvLevel);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.llUserName);
        }
    }

    @Nullable private List<RongModel> models;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId = R.layout.item_rong_conversation_list;
        // appType 8 switches to another layout. That layout must carry the same view ids, because
        // ConversationViewHolder looks all of them up.
        if (8 == com.guojiang.base.config.AppConfig.getInstance().appType) {
            resId = R.layout.item_rong_conversation_list_8;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding needs the model, its conversation and its user info. The first null among them
        // ends the bind here.
        RongModel model = getModel(position);
        if (null == model) {
            return;
        }
        Conversation conversation = model.conversation;
        if (null == conversation) {
            return;
        }
        IMUserInfo userInfo = model.userInfo;
        if (null == userInfo) {
            return;
        }
        ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
        ImageLoader.getInstance().newRequest().load(userInfo.avatar).placeholder(R.drawable.im_avatar_default).error(R.drawable.im_avatar_default)
                .transform(2).into(conversationViewHolder.avatar.getContext(), conversationViewHolder.avatar);
        // Only private conversations build level badges. Each badge is an image span 17dp high,
        // preceded by a space.
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE){
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int height = ResourceUtils.dpToPx(17);
            if(!TextUtils.isEmpty(userInfo.anchorLevel)){
                // The level is parsed and re-formatted into the picture pattern, so "07" becomes
                // "7".
                int anchorLevel = Integer.parseInt(userInfo.anchorLevel);
                String anchorPix = FormatUtils.format(Constants.USER_ANCHOR_LEVEL_PIX,""+anchorLevel);
                sb.append(" ").append(ImageSpanUtils.create(conversationViewHolder.level, anchorPix, height));
            }
            if(!TextUtils.isEmpty(userInfo.level)){
                int level = Integer.parseInt(userInfo.level);
                String pix = FormatUtils.format(Constants.USER_LEVEL_PIX,""+level);
                sb.append(" ").append(ImageSpanUtils.create(conversationViewHolder.level, pix, height));
            }

            // The medal shows only when medalStatus is exactly 1. Its URL is used as it stands.
            if (userInfo.medalStatus == 1){
                sb.append(" ").append(ImageSpanUtils.create(conversationViewHolder.level, userInfo.medalUrl,height));
            }
            conversationViewHolder.level.setText(sb);

            conversationViewHolder.nickname.setText(model.userInfo.nickname);
        } else {
            // The level text is cleared here because a recycled holder may still show badges from
            // an earlier private row.
            conversationViewHolder.level.setText("");
            conversationViewHolder.nickname.setText(model.userInfo.nickname);
        }

        MessageContent messageContent = conversation.getLatestMessage();
        // This branch is tested first, so hidden content wins over a draft or the latest message.
        // The row then shows an unread-count line in red instead of the text.
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && !userInfo.contentVisible && conversation.getLatestMessage() != null){
            if(conversation.getUnreadMessageCount() <= 0) {
                // 已读
                conversationViewHolder.content.setText(ResourceUtils.getString(R.string.im_conversation_unnread_zero));
            } else {
                conversationViewHolder.content.setText(ResourceUtils.getFormattedString(R.string.im_conversation_unnread, conversation.getUnreadMessageCount()));
            }
            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_ff4b4b));
        } else if (conversation.getDraft() != null && !conversation.getDraft().isEmpty()) {
            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_aaaaaa));
            conversationViewHolder.content.setText(addDraftPrefix(holder.itemView.getContext(), RichTextUtils.parse(conversationViewHolder.content.getContext(), conversation.getDraft(), new TextImageGetter(conversationViewHolder.content, ResourceUtils.dpToPx(120)), null)));
        } else if (messageContent instanceof TextMessage){
            String content = ((TextMessage) messageContent).getContent();
            Logger.i("显示 ---> " + content);
            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_aaaaaa));
            conversationViewHolder.content.setText(RichTextUtils.parse(conversationViewHolder.content.getContext(), content, new TextImageGetter(conversationViewHolder.content, ResourceUtils.dpToPx(80)), null));
        } else if (messageContent instanceof ImageMessage) {
            String content =
                    conversationViewHolder.content.getContext().getString(R.string.im_image_desc);
            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_aaaaaa));
            conversationViewHolder.content.setText(RichTextUtils.parse(conversationViewHolder.content.getContext(), content, new TextImageGetter(conversationViewHolder.content, ResourceUtils.dpToPx(80)), null));
        } else if (messageContent instanceof CustomDynamicNotifyMessage) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            CustomDynamicNotifyMessage customDynamicNotifyMessage = (CustomDynamicNotifyMessage) messageContent;
            if (customDynamicNotifyMessage.getExtra().type == 1) {
                sb.append(customDynamicNotifyMessage.getExtra().comment.nickname + ResourceUtils.getString(R.string.dynamic_comment_tips));
            } else {
                sb.append(customDynamicNotifyMessage.getExtra().comment.nickname + ResourceUtils.getString(R.string.dynamic_reply_tips));
            }
            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_aaaaaa));
            conversationViewHolder.content.setText(sb);
        } else if (messageContent instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) messageContent;
            String jsonString = customerMessage.getExtra();
            String imContent;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String formatType = jsonObject.optString("formatType");
                if ("privateInvite".equals(formatType) ) {
                    imContent =
                            conversationViewHolder.content.getContext().getString(R.string.im_private_live_start);
                } else if ("privateEnd".equals(formatType)) {
                    imContent = conversationViewHolder.content.getContext().getString(R.string.im_private_live_end);
                } else {
                    imContent = ((CustomerMessage) messageContent).getContent();
                }
            } catch (Exception e) {
                e.printStackTrace();
                imContent = customerMessage.getContent();
            }

            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_aaaaaa));
            String imContentTmp = "";
            // A null content becomes "" so that parse and format always receive a non-null string.
            if (imContent != null) {
                imContentTmp = imContent;
            }
            SpannableString spannableString = RichTextUtils
                    .parse(conversationViewHolder.content.getContext(), imContentTmp, null, null);
            conversationViewHolder.content.setText(MessageContentUtils.format(imContentTmp,
                    spannableString));
        } else {
            // Any other kind of message shows no text, rather than a recycled row's.
            conversationViewHolder.content.setTextColor(ResourceUtils.getColor(R.color.rong_text_color_aaaaaa));
            conversationViewHolder.content.setText("");
        }
        conversationViewHolder.time.setText(MessageTimeUtils.formatConversationTime(conversation.getSentTime(),
                conversationViewHolder.time.getContext()));

        int unreadCount = conversation.getUnreadMessageCount();
        // INVISIBLE keeps the badge's space in the layout, so rows with and without unread
        // messages line up.
        conversationViewHolder.unreadCount.setVisibility(unreadCount <= 0 ? View.INVISIBLE : View.VISIBLE);
        // Counts above 99 are capped for display: 150 shows "99+", while 99 shows "99".
        conversationViewHolder.unreadCount.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        // Listeners are set again on every bind, because the holder may be recycled. Each lambda
        // captures the model of this bind.
        conversationViewHolder.itemView.setOnClickListener(v -> dispatchItemClick(model, v));
        conversationViewHolder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(model, conversationViewHolder, v));
    }

    private void dispatchItemClick(RongModel model, View view) {
        if (null != itemClickListener) {
            itemClickListener.onItemClick(view, model);
        }
    }

    /**
     * Returns false when no listener is set, so the long press is not consumed.
     */
    private boolean dispatchItemLongClick(RongModel model, ConversationViewHolder holder, View view) {
        if (null == itemLongClickListener) {
            return false;
        }
        // The position is read at click time, not at bind time. It follows later inserts and
        // removals.
        return itemLongClickListener.onItemLongClick(view, model, holder.getAdapterPosition());
    }


    @Override
    public int getItemCount() {
        return null == models ? 0 : models.size();
    }

    @Nullable
    public RongModel getModel(@IntRange(from = 0) int index) {
        if (null == models || index < 0 || index >= models.size()) {
            return null;
        }
        return models.get(index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Keeps the given list itself. The add and remove methods below change that same list.
     */
    public void setData(@Nullable List<RongModel> list) {
        Logger.i("更新数据了..... " + (null == list ? "null" : list.size()));
        this.models = list;
        notifyDataSetChanged();
    }

    @Nullable
    public List<RongModel> getData() {
        return models;
    }

    /**
     * Creates the list on first use. After adding, the new item is at size - 1; a list of 3
     * notifies position 2.
     */
    public void addModel(RongModel model) {
        if (null == models) {
            models = new ArrayList<>();
        }
        models.add(model);
        notifyItemInserted(models.size() - 1);
    }

    /**
     * index must lie in 0..size inclusive, or List.add throws IndexOutOfBoundsException.
     */
    public void insertModel(@IntRange(from = 0) int index, RongModel model) {
        if (null == models) {
            models = new ArrayList<>();
        }
        models.add(index, model);
        notifyItemInserted(index);
    }

    /**
     * Removes only the first element equal to model. Returns false when the list is null or has no
     * match.
     */
    public boolean removeModel(RongModel model) {
        if (null == models) {
            return false;
        }
        int index = models.indexOf(model);
        if (index == -1) {
            return false;
        }
        models.remove(index);
        notifyItemRemoved(index);
        return true;
    }

    public boolean removeModelAt(@IntRange(from = 0) int index) {
        if (null == models || index < 0 || index >= models.size()) {
            return false;
        }
        models.remove(index);
        notifyItemRemoved(index);
        return true;
    }

    @Nullable
    private CharSequence addDraftPrefix(Context context, CharSequence text) {
        // Null or empty text is returned unchanged, so a bare prefix is never shown.
        if (null == text || text.length() == 0) {
            return text;
        }
        String prefix = context.getString(R.string.im_draft_prefix);
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        // INCLUSIVE_EXCLUSIVE does not extend the span over text appended after it. Only the
        // prefix is red.
        builder.setSpan(colorSpan, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder.append(text);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, RongModel model);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, RongModel model, int position);
    }
}
