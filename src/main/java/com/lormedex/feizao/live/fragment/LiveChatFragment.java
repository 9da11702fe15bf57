/*
 * Keeps the room's chat as a list of styled lines in a RecyclerView that stays scrolled to the
 * newest line. The room builds each line with one of the build methods, which put a coloured,
 * tappable user name ahead of the text, then passes it to addMessage, which caps the list at
 * MAX_LINES and rebinds the adapter. Taps on names and links reach the OnChatItemClickListener
 * given to the constructor, and raw touches on the list go to the optional OnChatTouchListener.
 */
package com.lormedex.feizao.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.listener.OnChatItemClickListener;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's public chat: a list of lines, newest at the bottom, and the builders of each kind of
 * line (chat, entrance, user action, system, notice, level-up, ban, admin). A user's name in a
 * line is tapped through to the listener.
 */
public class LiveChatFragment extends Fragment {

    /** Touches on the chat list; true consumes them. */
    public interface OnChatTouchListener {
        /**
         * Returning false leaves the touch to the list itself, so it still scrolls.
         */
        boolean onChatTouch(View v, MotionEvent event);
    }

    /**
     * Cap on kept lines: adding the 201st line drops the oldest.
     */
    private static final int MAX_LINES = 200;
    private static final int NAME_COLOR = Color.parseColor("#FFE08A");
    private static final int SYSTEM_COLOR = Color.parseColor("#FF8FB1");

    private final OnChatItemClickListener listener;
    private final boolean canShowGift;
    /**
     * The adapter reads this list directly, so every change to it is followed by a notify call.
     */
    private final List<CharSequence> lines = new ArrayList<>();
    private final ChatAdapter adapter = new ChatAdapter();
    /**
     * Null until onCreateView, which is why addMessage checks it before scrolling.
     */
    private RecyclerView list;
    private OnChatTouchListener touchListener;

    /**
     * For the fragment manager restoring a recreated room: the room replaces the restored
     * fragment with one built with its listener.
     */
    public LiveChatFragment() {
        // With no listener and gift lines turned off.
        this(null, false);
    }

    public LiveChatFragment(OnChatItemClickListener listener, boolean canShowGift) {
        this.listener = listener;
        this.canShowGift = canShowGift;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        LinearLayoutManager manager = new LinearLayoutManager(inflater.getContext());
        // Stacking from the end keeps a short chat against the bottom, under the room's video.
        manager.setStackFromEnd(true);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // With no touch listener set this returns false and the list handles the touch as usual.
        list.setOnTouchListener((v, event) -> touchListener != null && touchListener.onChatTouch(v, event));
        return list;
    }

    public void setOnChatTouchListener(OnChatTouchListener listener) {
        touchListener = listener;
    }

    public void addMessage(CharSequence message) {
        addMessage(message, 0);
    }

    /** @param type the line's kind (1 an entrance, 100 a line to the user); all show alike here */
    public void addMessage(CharSequence message, int type) {
        // Null and empty lines are dropped, so a null message from parseMessage never adds a blank
        // row.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        lines.add(message);
        // Each call adds one line, so the list is at most one over the cap and a single removal
        // brings it back to 200.
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
        // Removing index 0 shifts every position, so the whole list is rebound rather than one
        // inserted item.
        adapter.notifyDataSetChanged();
        if (list != null) {
            // Keeps the newest line in view after each add; before the view exists the line is
            // only stored.
            list.scrollToPosition(lines.size() - 1);
        }
    }

    public void clearMessages() {
        lines.clear();
        adapter.notifyDataSetChanged();
    }

    public void addGiftMessage(OnSendGifBean gift) {
        // Gift lines show only when the room built the fragment with canShowGift; the line reads
        // "name 送了 pName", with "礼物" when pName is null, and the name carries no roles.
        if (canShowGift) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(name(gift.uid, gift.nickName, ""));
            builder.append(" 送了 ").append(gift.pName == null ? "礼物" : gift.pName);
            addMessage(builder);
        }
    }

    /** Shows a system tip and gives its text. */
    public CharSequence showSystemTip(CharSequence tip) {
        // The tip's own spans are lost by toString; the system colour covers the whole text.
        SpannableString text = buildColorSpan(tip.toString(), SYSTEM_COLOR);
        addMessage(text);
        return text;
    }

    public SpannableString parseMessage(String message) {
        // A null message becomes an empty span rather than an error.
        return new SpannableString(message == null ? "" : message);
    }

    /** The text with a link after it that opens the url. */
    public CharSequence appendUrl(SpannableString text, String url) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(" ");
        // Appends the link word "查看" after a space; tapping it passes the url to onUrlClick.
        builder.append(clickable("查看", () -> listener.onUrlClick(url)));
        return builder;
    }

    /** The text as a link: to a room (jump type 1) or a page. */
    public CharSequence addJumpSpan(SpannableString text, String url, int jumpType) {
        // Jump type 1 treats the url as a room and calls onRoomClick; any other type opens it with
        // onUrlClick.
        return clickable(text, () -> {
            if (jumpType == 1) {
                listener.onRoomClick(url);
            } else {
                listener.onUrlClick(url);
            }
        });
    }

    /**
     * Of its arguments only uid, nickname, type and text shape the line here; type is turned into
     * the roles string with String.valueOf, and text follows the name with no separator added.
     */
    public SpannableStringBuilder createChatSpan(boolean isNew, String uid, String nickname, Object type, Object level,
                                                 String familyMedal, String text, String medals, String moderatorLevel,
                                                 Object guardType, String fansMedal) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(name(uid, nickname, String.valueOf(type)));
        builder.append(text);
        return builder;
    }

    public SpannableStringBuilder buildUserActionMessage(boolean isFanMedal, String uid, String nickname, String type,
                                                         String level, String familyMedal, String text, String medals,
                                                         String moderatorLevel, String guardType, String fansMedal) {
        // Same line as createChatSpan, with the same arguments in the same order.
        return createChatSpan(isFanMedal, uid, nickname, type, level, familyMedal, text, medals, moderatorLevel,
                guardType, fansMedal);
    }

    /** A chat line "name：text"; a reply to a user reads "name 对 user 说：text" (the flag: a high level's style). */
    public SpannableStringBuilder buildChatMessage(boolean highLevel, OnSendMsgBean bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(name(bean.fromUid, bean.fromNickname, String.valueOf(bean.fromType)));
        // Example: an empty toUid gives "Ann：hi", while a toNickName of "Bo" gives "Ann 对 Bo
        // 说：hi".
        builder.append(TextUtils.isEmpty(bean.toUid) ? "：" : " 对 " + bean.toNickName + " 说：");
        builder.append(parseMessage(bean.msg));
        return builder;
    }

    public SpannableStringBuilder buildEnterMessage(OnLoginBean bean, String text) {
        // The entrance text follows the name directly, so a leading space, if wanted, must be in
        // text.
        return createChatSpan(bean.isNew, bean.uId, bean.nickName, bean.type, bean.level, null, text, null, null,
                null, null);
    }

    public SpannableString buildSystemMessage(String message) {
        return buildColorSpan("系统消息：" + message, SYSTEM_COLOR);
    }

    public SpannableString buildNoticeMessage(CharSequence notice) {
        return buildColorSpan("公告：" + notice, SYSTEM_COLOR);
    }

    public SpannableStringBuilder buildLevelUpMessage(String uid, String nickname, String type, String level) {
        // For level "5" the line reads "name 升到了5级".
        return createChatSpan(false, uid, nickname, type, level, null, " 升到了" + level + "级", null, null, null, null);
    }

    public SpannableStringBuilder buildBanMessage(String uid, String nickname, String type, String level,
                                                  String byWhom, String operatorName, String tip) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Reads "name byWhom operatorName tip"; a null operatorName leaves its two surrounding
        // spaces in place.
        builder.append(name(uid, nickname, type)).append(" ").append(byWhom).append(" ");
        builder.append(operatorName == null ? "" : operatorName).append(" ").append(tip);
        return builder;
    }

    public SpannableStringBuilder buildAdminMessage(boolean isNew, String uid, String nickname, String type,
                                                    String level, String text) {
        return createChatSpan(isNew, uid, nickname, type, level, null, " " + text, null, null, null, null);
    }

    public SpannableString buildColorSpan(String text, int color) {
        SpannableString span = new SpannableString(text);
        // The colour spans the whole text, from 0 to its length.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A user's name, in colour, that taps through to the user. */
    private CharSequence name(String uid, String nickname, String roles) {
        // A null nickname shows as empty; the tap still passes uid, the raw nickname and roles to
        // onUserClick.
        String shown = nickname == null ? "" : nickname;
        SpannableString span = new SpannableString(shown);
        span.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickable(span, () -> listener.onUserClick(shown, uid, nickname, roles));
    }

    /**
     * Wraps the text, keeping its spans such as the name colour, and makes the whole of it
     * tappable.
     */
    private static CharSequence clickable(CharSequence text, Runnable action) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * One plain TextView per line; there is a single view type.
     */
    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.WHITE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans,
            // so names and links would not respond.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
