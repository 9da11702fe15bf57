/*
 * Opens with the conversation's type and the partner's id, nickname and avatar. When opened from
 * the messages tab, it also gets whether the partner's content is visible. initViews rebuilds the
 * partner profile from these extras, hands it to both custom binders, and routes each Message to
 * one of three binders by its content's class. initData loads recent history, marks the
 * conversation read, refreshes the unread count and, for a hidden private partner, shows the
 * ticket popup. As the notify binder's listener, the activity opens a moment on a reply tap and a
 * user page on a name tap.
 */
package com.lormedex.feizao.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.ChatManager;
import com.gj.rong.bean.RongModel;
import com.gj.rong.bean.UserPageParams;
import com.gj.rong.itembinder.DynamicMessageItemBinder;
import com.gj.rong.itembinder.RongDynamicNotifyItemBinder;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.utils.RichTextUtils;
import com.gj.rong.utils.UserPageRouter;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.dynamic.activity.DynamicDetailActivity;
import com.lormedex.feizao.ui.popup.ConversationPropPopup;
import com.lormedex.feizao.ui.popup.PrivateMessageHelpPopup;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One conversation's messages: new-moment cards, comment notices and texts. A partner whose
 * messages are hidden offers the private-message ticket first; "help" explains tickets.
 */
public class MessageListActivity extends BaseFragmentActivity implements RongDynamicNotifyItemBinder.DynamicNotifyListener {

    /**
     * Intent keys. The conversation type travels as its enum name so that initViews can rebuild it
     * with valueOf.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TARGET = "targetId";
    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_VISIBLE = "contentVisible";

    /**
     * The adapter is bound to this Items list, so the history callback refills it in place and
     * then notifies.
     */
    private final Items items = new Items();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    private final DynamicMessageItemBinder dynamicBinder = new DynamicMessageItemBinder();
    /**
     * Passing this activity as the listener routes the notice cards' reply and user taps to
     * onReplyClick and onUserClick.
     */
    private final RongDynamicNotifyItemBinder notifyBinder = new RongDynamicNotifyItemBinder(this);
    private Conversation.ConversationType type;
    /**
     * Filled only from the intent's extras; profile fields that no extra carries keep their
     * defaults.
     */
    private IMUserInfo user = new IMUserInfo();

    public static void start(Context context, RongModel model) {
        // A partner unknown to the server reaches here with its id as nickname, as the messages
        // tab built it. This overload always writes the visibility extra.
        context.startActivity(new Intent(context, MessageListActivity.class)
                .putExtra(EXTRA_TYPE, model.conversation.getConversationType().name())
                .putExtra(EXTRA_TARGET, model.conversation.getTargetId())
                .putExtra(EXTRA_NICKNAME, model.userInfo.nickname)
                .putExtra(EXTRA_AVATAR, model.userInfo.avatar)
                .putExtra(EXTRA_VISIBLE, model.userInfo.contentVisible));
    }

    /** The private conversation with a user. */
    public static void start(Context context, String uid, String nickname, String avatar) {
        // No visibility extra is written, so initData reads the default true, and a conversation
        // opened this way never shows the ticket popup.
        context.startActivity(new Intent(context, MessageListActivity.class).putExtra(EXTRA_TYPE, Conversation.ConversationType.PRIVATE.name())
                .putExtra(EXTRA_TARGET, uid).putExtra(EXTRA_NICKNAME, nickname).putExtra(EXTRA_AVATAR, avatar));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initViews() {
        // valueOf throws if the extra is missing or not a type name; both start methods always
        // write it.
        type = Conversation.ConversationType.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        user.uid = getIntent().getStringExtra(EXTRA_TARGET);
        user.nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        user.avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        ((TextView) findViewById(R.id.tv_title)).setText(user.nickname);
        dynamicBinder.setUserInfo(user);
        notifyBinder.setUserInfo(user);
        // A CustomDynamicMessage gets the moment card and a CustomDynamicNotifyMessage the notice
        // card. Every other content falls to TextBinder, which shows text messages and leaves
        // other kinds blank.
        adapter.register(Message.class).to(dynamicBinder, notifyBinder, new TextBinder()).withClassLinker((position, message) ->
                message.getContent() instanceof CustomDynamicMessage ? DynamicMessageItemBinder.class
                        : message.getContent() instanceof CustomDynamicNotifyMessage ? RongDynamicNotifyItemBinder.class : TextBinder.class);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.tv_help).setOnClickListener(v -> new PrivateMessageHelpPopup(this).show(v));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Asks for up to 50 messages, with -1 as the oldest message id so the read starts from the
        // newest end. An error leaves the list empty.
        RongIMClient.getInstance().getHistoryMessages(type, user.uid, -1, 50, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                items.clear();
                items.addAll(messages);
                // The custom binders receive the same message list that the adapter shows.
                dynamicBinder.setMessages(messages);
                notifyBinder.setMessages(messages);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
        // Marks the conversation read right away, before history arrives, and ignores that call's
        // result; the app-wide unread count is then recomputed.
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, user.uid, null);
        ChatManager.getInstance().refreshUnreadCount();
        // Only a private conversation opened with its visibility flag set to false shows the
        // ticket popup.
        if (type == Conversation.ConversationType.PRIVATE && !getIntent().getBooleanExtra(EXTRA_VISIBLE, true)) {
            ConversationPropPopup ticket = new ConversationPropPopup(this, user.avatar);
            ticket.setTicketNum("0");
            ticket.setPropListener(v -> {
                // The person-info button opens the partner's profile and any other button opens
                // the recharge web page; either way the popup then closes.
                if (v.getId() == R.id.btn_person_info) {
                    LoginNavigator.openUserInfo(this, user.uid, 0);
                } else {
                    UrlActivity.start(this, WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL));
                }
                ticket.dismiss();
            });
            ticket.show();
        }
    }

    @Override
    public void onReplyClick(long parentId, long commentId, String nickname) {
        // A reply notice opens the detail of the moment with id parentId.
        DynamicDetailActivity.start(this, parentId);
    }

    @Override
    public void onUserClick(String userId) {
        UserPageRouter.getInstance().open(UserPageParams.create(userId, null));
    }

    static class TextBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // A bare TextView with padding stands in for a layout, so no XML is inflated for plain
            // messages.
            TextView text = new TextView(parent.getContext());
            text.setPadding(24, 12, 24, 12);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message message) {
            ((TextView) holder.itemView).setText(message.getContent() instanceof TextMessage
                    ? RichTextUtils.parse(holder.itemView.getContext(), ((TextMessage) message.getContent()).getContent(), null, null) : "");
        }
    }
}
